/*
 * Describes the Gecko package to the package framework: fixed id gecko, a display name taken from
 * the Gecko gripper type, selectable by users, with no package dependencies.
 */
package com.valrovio.shared.impl.packages.gecko;

import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class GeckoPackageConfiguration implements PackageConfiguration {

    @Override
    public String getPackageId() {
        return "gecko";
    }

    @Override
    public String getPackageName() {
        return GeckoProductResources.GECKO.getName();
    }

    @Override
    public boolean isUserSelectable() {
        return true;
    }

    @Override
    public ServicePackage[] getPackageDependencies() {
        return new ServicePackage[] { };
    }
}
