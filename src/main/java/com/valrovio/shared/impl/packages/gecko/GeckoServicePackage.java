/*
 * Bundles the Gecko package's configuration, GUI, script and product resources behind the
 * ServicePackage interface. Every getter builds a fresh object on each call, so two calls never
 * return the same instance and any caller wanting one shared object must keep the result.
 */
package com.valrovio.shared.impl.packages.gecko;

import com.valrovio.shared.impl.packages.gecko.gui.GeckoGuiResources;
import com.valrovio.shared.impl.packages.gecko.script.GeckoScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class GeckoServicePackage implements ServicePackage
{
    @Override
    public PackageConfiguration getConfiguration()
    {
        return new GeckoPackageConfiguration();
    }

    @Override
    public GuiResources getGuiResources()
    {
        return new GeckoGuiResources();
    }

    @Override
    public ScriptResources getScriptResources()
    {
        return new GeckoScriptResources();
    }

    @Override
    public ProductResources getProductResources()
    {
        return new GeckoProductResources();
    }
}
