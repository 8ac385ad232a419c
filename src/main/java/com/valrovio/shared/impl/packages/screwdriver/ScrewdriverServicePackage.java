/*
 * Entry point of the screwdriver package: it hands out the package's GUI, script and product
 * resources and its configuration. Each getter creates a new object on every call, so a caller
 * that needs one shared instance must keep the returned object itself.
 */
package com.valrovio.shared.impl.packages.screwdriver;

import com.valrovio.shared.impl.packages.screwdriver.gui.ScrewdriverGuiResources;
import com.valrovio.shared.impl.packages.screwdriver.script.ScrewdriverScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class ScrewdriverServicePackage implements ServicePackage {

	@Override
	public GuiResources getGuiResources() {
		return new ScrewdriverGuiResources();
	}

	@Override
	public ScriptResources getScriptResources() {
		return new ScrewdriverScriptResources();
	}

	@Override
	public ProductResources getProductResources() {
		return new ScrewdriverProductResources();
	}

	@Override
	public PackageConfiguration getConfiguration() {
		return new ScrewdriverPackageConfiguration();
	}

}
