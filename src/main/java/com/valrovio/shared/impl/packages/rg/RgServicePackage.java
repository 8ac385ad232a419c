/*
 * Bundles the RG package's parts. Each getter builds a new configuration, GUI, script or product
 * resources object on every call, so this class keeps no state between calls.
 */
package com.valrovio.shared.impl.packages.rg;

import com.valrovio.shared.impl.packages.rg.gui.RgGuiResources;
import com.valrovio.shared.impl.packages.rg.script.RgScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class RgServicePackage implements ServicePackage {


    @Override
    public PackageConfiguration getConfiguration() {

        return new RgPackageConfiguration();
    }

    @Override
    public GuiResources getGuiResources() {

        return new RgGuiResources();
    }

    @Override
    public ScriptResources getScriptResources() {

        return new RgScriptResources();
    }

    @Override
    public ProductResources getProductResources() {

        // These product resources list the RG2 and RG6 gripper types.
        return new RgProductResources();
    }
}
