/*
 * Package settings for the sander: the fixed id "sander", a localized name, and user selection
 * enabled. It depends on the hex service package, returned as a new one-element array on each
 * call.
 */
package com.valrovio.shared.impl.packages.sander;

import com.valrovio.shared.impl.packages.hex.HexServicePackage;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

class SanderPackageConfiguration implements PackageConfiguration {
	@Override
	public String getPackageId() {
		return "sander";
	}

	@Override
	public String getPackageName() {
		return I18n.getString("sdr.package.title");
	}

	@Override
	public boolean isUserSelectable() {
		return true;
	}

	@Override
	public ServicePackage[] getPackageDependencies() {
		return new ServicePackage[] { new HexServicePackage() };
	}
}
