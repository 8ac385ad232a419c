/*
 * Bundles the hex package's GUI, script, product and configuration resources behind the
 * ServicePackage interface. Each getter builds a new instance on every call, so callers that need
 * a stable object should keep the one they receive.
 */
package com.valrovio.shared.impl.packages.hex;

import com.valrovio.shared.impl.packages.hex.gui.HexGuiResources;
import com.valrovio.shared.impl.packages.hex.script.HexScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class HexServicePackage implements ServicePackage
{

    @Override
    public GuiResources getGuiResources()
    {
        return new HexGuiResources();
    }

    @Override
    public ScriptResources getScriptResources()
    {
        return new HexScriptResources();
    }

    @Override
    public ProductResources getProductResources()
    {
        return new HexProductResources();
    }

    @Override
    public PackageConfiguration getConfiguration()
    {
        return new HexPackageConfiguration();
    }
}
