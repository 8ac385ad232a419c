/*
 * Bundles the eye package's configuration, GUI, script and product resources for callers that go
 * through PackageList. Each getter builds a new object on every call and nothing is cached, so the
 * package manager gets three separate configuration objects when it asks for the selectable flag,
 * the id and the name.
 */
package com.valrovio.shared.impl.packages.eye;

import com.valrovio.shared.impl.packages.eye.gui.EyeGuiResources;
import com.valrovio.shared.impl.packages.eye.script.EyeScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class EyeServicePackage implements ServicePackage {
	@Override
	public PackageConfiguration getConfiguration() {
		return new EyePackageConfiguration();
	}

	@Override
	public GuiResources getGuiResources() {
		return new EyeGuiResources();
	}

	@Override
	public ScriptResources getScriptResources() {
		return new EyeScriptResources();
	}

	@Override
	public ProductResources getProductResources() {
		return new EyeProductResources();
	}

}
