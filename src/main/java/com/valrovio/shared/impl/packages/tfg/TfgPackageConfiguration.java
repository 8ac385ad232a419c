/*
 * Describes the TFG package to the package system: the fixed id "3FG", a localized title,
 * selectable by the user, and no package dependencies.
 */
package com.valrovio.shared.impl.packages.tfg;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

class TfgPackageConfiguration implements PackageConfiguration {

    @Override
    public String getPackageId() {
        return "3FG";
    }

    @Override
    public String getPackageName() {
        return I18n.getString("tfg.package.title");
    }

    @Override
    public boolean isUserSelectable() {
        return true;
    }

    @Override
    public ServicePackage[] getPackageDependencies() {
        // Returns an empty array rather than null, so callers can iterate without a null check.
        return new ServicePackage[]{

        };
    }
}
