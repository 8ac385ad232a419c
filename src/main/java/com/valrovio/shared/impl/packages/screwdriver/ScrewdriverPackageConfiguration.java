/*
 * Describes the screwdriver package to the package framework: a fixed id, a display name looked up
 * by key, selectable by the user, and an empty array, not null, for no package dependencies.
 */
package com.valrovio.shared.impl.packages.screwdriver;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

class ScrewdriverPackageConfiguration implements PackageConfiguration {

	@Override
	public String getPackageId() {
		return "screwdriver";
	}

	@Override
	public String getPackageName() {
		return I18n.getString("screwdriver.package.title");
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
