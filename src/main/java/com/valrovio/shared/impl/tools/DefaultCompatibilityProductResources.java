/*
 * Product resources count as compatible when the product code of any of their product types
 * appears in the tool data's detected product codes. The check stops at the first match. It
 * returns false when there are no product types, no match, or the detected codes array is null.
 */
package com.valrovio.shared.impl.tools;

import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ProductType;

import org.apache.commons.lang3.ArrayUtils;

public abstract class DefaultCompatibilityProductResources implements ProductResources {
    @Override
    public boolean isCompatibleWithProductConfiguration(ToolData toolData) {
        for (ProductType productType : getProductTypes()) {
            if (ArrayUtils.contains(toolData.detectedProductCodes, productType.getProductCode())) {
                return true;
            }
        }

        return false;
    }
}
