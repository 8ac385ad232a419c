/*
 * Bundles the four parts of the magnetic gripper package for the package system: configuration,
 * GUI resources, script resources and product resources. Each getter builds a new instance on
 * every call, so nothing is shared through this class. The product resources object is the one
 * that supplies the MG10 gripper type that the rest of the package looks up.
 */
package com.valrovio.shared.impl.packages.magneticgripper;

import com.valrovio.shared.impl.packages.magneticgripper.gui.MagneticGripperGuiResources;
import com.valrovio.shared.impl.packages.magneticgripper.script.MagneticGripperScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class MagneticGripperServicePackage implements ServicePackage {
    @Override
    public PackageConfiguration getConfiguration() {
        return new MagneticGripperPackageConfiguration();
    }

    @Override
    public GuiResources getGuiResources() {
        return new MagneticGripperGuiResources();
    }

    @Override
    public ScriptResources getScriptResources() {
        return new MagneticGripperScriptResources();
    }

    @Override
    public ProductResources getProductResources() {
        return new MgProductResources();
    }
}
