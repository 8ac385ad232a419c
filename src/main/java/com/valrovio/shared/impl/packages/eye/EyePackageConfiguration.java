/*
 * Describes the eye package: a fixed id "eye" that the package manager stores when it is selected,
 * a localized display name, a user-selectable flag that gives it a row in that list, and no
 * dependencies.
 */
package com.valrovio.shared.impl.packages.eye;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class EyePackageConfiguration implements PackageConfiguration {

	@Override
	public String getPackageId() {
		return "eye";
	}

	@Override
	public String getPackageName() {
		return I18n.getString("eye.package.title");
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
