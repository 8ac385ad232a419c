/*
 * Describes the 2FG package to the package system: a fixed id of twofg, a localised display name,
 * selectable by the user, and depending on no other package.
 */
package com.valrovio.shared.impl.packages.twofg;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ServicePackage;

class TwoFgPackageConfiguration implements PackageConfiguration {
    
    
    @Override
    public String getPackageId() {
        return "twofg";
    }

    
	@Override
	public String getPackageName() {
        return I18n.getString("twofg.package.title");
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
