/*
 * Describes the rg2ft package to the package system: a fixed id, a title looked up by key,
 * user-selectable, and a dependency on the FT service package, of which a new instance is returned
 * on each call.
 */
package com.valrovio.shared.impl.packages.rg2ft;

import com.valrovio.shared.impl.packages.ft.FtServicePackage;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

class Rg2ftPackageConfiguration implements PackageConfiguration {

	@Override
	public String getPackageId() {
		return "rg2ft";
	}

	@Override
	public String getPackageName() {
		return I18n.getString("rg2ft.package.title");
	}

	@Override
	public boolean isUserSelectable() {
		return true;
	}

	@Override
	public ServicePackage[] getPackageDependencies() {
		return new ServicePackage[] {new FtServicePackage()};
	}

}
