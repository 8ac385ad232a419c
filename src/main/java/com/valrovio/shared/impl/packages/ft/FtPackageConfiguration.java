/*
 * Describes the "ft" service package to the package framework: a fixed id, a title looked up
 * through I18n, no user selection and an empty dependency list.
 */
package com.valrovio.shared.impl.packages.ft;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

class FtPackageConfiguration implements PackageConfiguration {
	@Override
	public String getPackageId() {
		return "ft";
	}

	@Override
	public String getPackageName() {
		return I18n.getString("ft.package.title");
	}

	@Override
	public boolean isUserSelectable() {
		// Returning false keeps this package out of the user's choice of packages.
		return false;
	}

	@Override
	public ServicePackage[] getPackageDependencies() {
		return new ServicePackage[0];
	}

}
