/*
 * Describes the VGP package: the fixed id vgp, a localized title, user-selectable, and no package
 * dependencies.
 */
package com.valrovio.shared.impl.packages.vgp;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

/**
 * VGP configuration class. Provides the package id, name and dependencies for VGP.
 */
class VgpPackageConfiguration implements PackageConfiguration {

    @Override
    public String getPackageId() {
        return "vgp";
    }

    @Override
    public String getPackageName() {
        // Looked up on each call, so the title follows the current I18n strings.
        return I18n.getString("vgp.package.title");
    }

    @Override
    public boolean isUserSelectable() {
        return true;
    }

    @Override
    public ServicePackage[] getPackageDependencies() {

        // An empty array, not null, stands for no dependencies.
        return new ServicePackage[0];
    }
}
