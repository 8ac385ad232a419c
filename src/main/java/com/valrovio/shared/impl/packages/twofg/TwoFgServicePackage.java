/*
 * Bundles the 2FG package for the package system. Each getter returns a new instance of the
 * matching GUI, script, product or configuration class, so callers get separate objects on every
 * call and this class holds no state.
 */
package com.valrovio.shared.impl.packages.twofg;

import com.valrovio.shared.impl.packages.twofg.gui.TwoFgGuiResources;
import com.valrovio.shared.impl.packages.twofg.script.TwoFgScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class TwoFgServicePackage implements ServicePackage {

	
	
	@Override
	public GuiResources getGuiResources() {
		return new TwoFgGuiResources();
	}



	@Override
	public ScriptResources getScriptResources() {
		return new TwoFgScriptResources();
	}



	@Override
	public ProductResources getProductResources() {
		return new TwoFgProductResources();
	}



	@Override
	public PackageConfiguration getConfiguration() {
		return new TwoFgPackageConfiguration();
	}


}
