package com.valrovio.shared.libraries.packages;

/**
 * Service Package definition for all exposed resources of respective services.
 */
public interface ServicePackage
{
    /**
     * Entry point to a package: its configuration plus its GUI, script and product resources.
     */
    PackageConfiguration getConfiguration();

    GuiResources getGuiResources();

    ScriptResources getScriptResources();

    ProductResources getProductResources();
}
