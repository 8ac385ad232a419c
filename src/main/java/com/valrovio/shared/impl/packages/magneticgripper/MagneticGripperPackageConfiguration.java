/*
 * Describes the magnetic gripper package to the package system: its fixed id "mg", a title looked
 * up through I18n, and that users may select it. It depends on no other package.
 */
package com.valrovio.shared.impl.packages.magneticgripper;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class MagneticGripperPackageConfiguration implements PackageConfiguration {
    @Override
    public String getPackageId() {
        return "mg";
    }

    @Override
    public String getPackageName() {
        return I18n.getString("mg.package.title");
    }

    @Override
    public boolean isUserSelectable() {
        return true;
    }

    @Override
    public ServicePackage[] getPackageDependencies() {
        // An empty array rather than null, so callers can loop over it without a null check.
        return new ServicePackage[0];
    }
}
