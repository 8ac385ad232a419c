/*
 * Bundles the vg package's GUI, script, product and configuration resources behind the
 * ServicePackage interface. Every getter creates a new object on each call, so two calls to the
 * same getter return distinct instances that share no state with each other.
 */
package com.valrovio.shared.impl.packages.vg;

import com.valrovio.shared.impl.packages.vg.gui.VgGuiResources;
import com.valrovio.shared.impl.packages.vg.script.VgScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class VgServicePackage implements ServicePackage {

    @Override
    public GuiResources getGuiResources() {
        return new VgGuiResources();
    }

    @Override
    public ScriptResources getScriptResources() {
        return new VgScriptResources();
    }

    @Override
    public ProductResources getProductResources() {
        return new VgProductResources();
    }

    @Override
    public PackageConfiguration getConfiguration() {
        return new VgPackageConfiguration();
    }

}
