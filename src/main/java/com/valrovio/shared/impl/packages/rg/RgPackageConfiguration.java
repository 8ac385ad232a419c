/*
 * Describes the RG package with the fixed id "rg" and the display name "RG". It is user-selectable
 * and has no dependencies, shown by an empty array rather than null.
 */
package com.valrovio.shared.impl.packages.rg;

import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class RgPackageConfiguration implements PackageConfiguration {

    @Override
    public String getPackageId() {
        return "rg";
    }

    @Override
    public String getPackageName() {
        return "RG";
    }

    @Override
    public boolean isUserSelectable() {
        return true;
    }

    @Override
    public ServicePackage[] getPackageDependencies() {
        return new ServicePackage[0];
    }
}
