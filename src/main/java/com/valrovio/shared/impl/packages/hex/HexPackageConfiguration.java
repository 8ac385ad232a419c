/*
 * Registers the hex package under a fixed id with a localized title, marks it as user-selectable,
 * and makes it depend on the ft service package, which is built anew on each call.
 */
package com.valrovio.shared.impl.packages.hex;

import com.valrovio.shared.impl.packages.ft.FtServicePackage;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

class HexPackageConfiguration implements PackageConfiguration
{
    @Override
    public String getPackageId()
    {
        return "hex";
    }

    @Override
    public String getPackageName()
    {

        // The title is looked up from the localized strings each time it is requested.
        return (Common.isESeries() ? I18n.getString("hex.package.title") : I18n.getString("hex.package.title"));
    }

    @Override
    public boolean isUserSelectable()
    {
        return true;
    }

    @Override
    public ServicePackage[] getPackageDependencies()
    {
        // Each call returns a new one-element array holding a fresh ft package.
        return new ServicePackage[] { new FtServicePackage(), };
    }
}
