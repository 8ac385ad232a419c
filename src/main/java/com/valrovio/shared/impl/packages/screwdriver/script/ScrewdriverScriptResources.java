/*
 * Bundles the screwdriver script pieces: each call returns a new SdScriptHolder or a new
 * ScrewdriverScriptDefinitions, so callers never share an instance.
 */
package com.valrovio.shared.impl.packages.screwdriver.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class ScrewdriverScriptResources implements ScriptResources  {

  /**
   * A new holder builds its commands text while it is constructed, so each call repeats that
   * loading.
   */
  @Override
  public ScriptHolder getScriptHolder() {
    return new SdScriptHolder();
  }

  @Override
  public ScriptDefinitions getScriptDefinitions() {
    return new ScrewdriverScriptDefinitions();
  }
}
