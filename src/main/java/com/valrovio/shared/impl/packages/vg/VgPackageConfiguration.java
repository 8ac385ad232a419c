/*
 * Describes the vg package to the package framework: a fixed id "vg", a localized title, the fact
 * that users may select it, and no package dependencies, given as an empty array rather than null.
 */
package com.valrovio.shared.impl.packages.vg;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

class VgPackageConfiguration implements PackageConfiguration {

    @Override
    public String getPackageId() {
        return "vg";
    }

    @Override
    public String getPackageName() {
        return I18n.getString("vg.package.title");
    }

    @Override
    public boolean isUserSelectable() {
        return true;
    }

    @Override
    public ServicePackage[] getPackageDependencies() {
        return new ServicePackage[]{};
    }

}
