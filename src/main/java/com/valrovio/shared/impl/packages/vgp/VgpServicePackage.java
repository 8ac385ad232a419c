/*
 * Entry point for the VGP package: bundles its GUI, script and product resources and its
 * configuration.
 */
package com.valrovio.shared.impl.packages.vgp;

import com.valrovio.shared.impl.packages.vgp.gui.VgpGuiResources;
import com.valrovio.shared.impl.packages.vgp.script.VgpScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

/**
 * VGP service package, which provides GUI/script/product resources VGP related.
 */
public final class VgpServicePackage implements ServicePackage {

    /**
     * Each getter builds a new object on every call; nothing is cached, so callers that need one
     * shared instance must keep their own reference.
     */
    @Override
    public GuiResources getGuiResources() {
        return new VgpGuiResources();
    }

    @Override
    public ScriptResources getScriptResources() {
        return new VgpScriptResources();
    }

    @Override
    public ProductResources getProductResources() {
        // Same type that VgpCommon keeps in VGP_DEVICES_RESOURCES, but a separate instance.
        return new VgpProductResources();
    }

    @Override
    public PackageConfiguration getConfiguration() {
        return new VgpPackageConfiguration();
    }
}
