/*
 * Assembles the SG package from four parts: configuration, GUI resources, script resources and
 * product resources. Each getter builds a new object on every call, so nothing is cached or shared
 * between calls. A caller that needs the same instance twice must keep the first one it receives.
 */
package com.valrovio.shared.impl.packages.sg;

import com.valrovio.shared.impl.packages.sg.gui.SgGuiResources;
import com.valrovio.shared.impl.packages.sg.script.SgScriptResources;
import com.valrovio.shared.libraries.packages.GuiResources;
import com.valrovio.shared.libraries.packages.PackageConfiguration;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

public class SgServicePackage implements ServicePackage {

  @Override public PackageConfiguration getConfiguration() {
    return new SgPackageConfiguration();
  }

  @Override public GuiResources getGuiResources() {
    return new SgGuiResources();
  }

  @Override public ScriptResources getScriptResources() {
    return new SgScriptResources();
  }

  @Override
  public ProductResources getProductResources() {
    return new SgProductResources();
  }
}
