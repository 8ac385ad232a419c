/*
 * Entry point of the TFG package, bundling its configuration, GUI, script and product resources.
 * Each getter builds a new object on every call, so a caller that needs one shared instance must
 * keep the first result.
 */
package com.valrovio.shared.impl.packages.tfg;

import com.valrovio.shared.impl.packages.tfg.gui.TfgGuiResources;
import com.valrovio.shared.impl.packages.tfg.script.TfgScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class TfgServicePackage implements ServicePackage {

    @Override
    public PackageConfiguration getConfiguration() {
        return new TfgPackageConfiguration();
    }

    @Override
    public GuiResources getGuiResources() {
        return new TfgGuiResources();
    }

    @Override
    public ScriptResources getScriptResources() {
        return new TfgScriptResources();
    }

    @Override
    public ProductResources getProductResources() {
        // Each call gives a fresh TfgProductResources, but the gripper types it returns are static
        // and shared.
        return new TfgProductResources();
    }
}
