/*
 * Groups the four resource kinds of the "ft" package behind one ServicePackage. Each getter builds
 * a new object on every call, so two calls never return the same instance. No state is held
 * between calls.
 */
package com.valrovio.shared.impl.packages.ft;

import com.valrovio.shared.impl.packages.ft.gui.FtGuiResources;
import com.valrovio.shared.impl.packages.ft.script.FtScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class FtServicePackage implements ServicePackage {
	@Override
	public GuiResources getGuiResources() {
		return new FtGuiResources();
	}

	@Override
	public ScriptResources getScriptResources() {
		return new FtScriptResources();
	}

	@Override
	public ProductResources getProductResources() {
		return new FtProductResources();
	}

	@Override
	public PackageConfiguration getConfiguration() {
		return new FtPackageConfiguration();
	}
}
