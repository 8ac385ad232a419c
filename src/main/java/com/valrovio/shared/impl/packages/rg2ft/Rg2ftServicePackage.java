/*
 * Ties the rg2ft package together, returning newly created GUI, script, product and configuration
 * resources on every call, so no state is kept in this object or shared between callers through
 * it. The configuration it returns declares the FT package as a dependency.
 */
package com.valrovio.shared.impl.packages.rg2ft;

import com.valrovio.shared.impl.packages.rg2ft.gui.Rg2ftGuiResources;
import com.valrovio.shared.impl.packages.rg2ft.script.Rg2ftScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class Rg2ftServicePackage implements ServicePackage {

	public Rg2ftServicePackage() {}
	
	@Override
	public GuiResources getGuiResources() {
		return new Rg2ftGuiResources();
	}

	@Override
	public ScriptResources getScriptResources() {
		return new Rg2ftScriptResources();
	}
	
	@Override
	public ProductResources getProductResources() {
		return new Rg2ftProductResources();
	}

	@Override
	public PackageConfiguration getConfiguration() {
		return new Rg2ftPackageConfiguration();
	}
}
