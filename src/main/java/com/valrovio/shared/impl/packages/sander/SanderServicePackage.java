/*
 * Bundles the sander package's four resource groups: GUI, script, product and configuration. Each
 * getter builds a new object on every call, so nothing is kept between calls. The configuration
 * object it returns declares the hex package as a dependency.
 */
package com.valrovio.shared.impl.packages.sander;

import com.valrovio.shared.impl.packages.sander.gui.SanderGuiResources;
import com.valrovio.shared.impl.packages.sander.script.SanderScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class SanderServicePackage implements ServicePackage {
	@Override
	public GuiResources getGuiResources() {
		return new SanderGuiResources();
	}
	@Override
	public ScriptResources getScriptResources() {
		return new SanderScriptResources();
	}
	@Override
	public ProductResources getProductResources() {
		return new SanderProductResources();
	}
	@Override
	public PackageConfiguration getConfiguration() {
		return new SanderPackageConfiguration();
	}
}
