package com.valrovio.shared.libraries.packages;

import com.valrovio.shared.libraries.config.ToolData;

/**
 * Exposure of all product resources from their respective hardware configurations.
 */
public interface ProductResources
{
    /**
     * Product types this package supports. The compatibility check decides from ToolData whether
     * its features are enabled.
     */
    ProductType[] getProductTypes();

    /**
     * Check if a specific feature should be enabled based on the activated hardware configurations.
     */
    boolean isCompatibleWithProductConfiguration(ToolData toolData);
}
