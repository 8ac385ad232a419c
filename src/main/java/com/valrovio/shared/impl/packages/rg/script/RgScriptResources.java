/*
 * Hands out the RG script pieces: each call builds a new RgScriptHolder, whose constructor loads
 * its scripts, or a new RgScriptDefinitions.
 */
package com.valrovio.shared.impl.packages.rg.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class RgScriptResources implements ScriptResources {

	@Override
	public ScriptHolder getScriptHolder() {
		return new RgScriptHolder();
	}
	
	@Override
	public ScriptDefinitions getScriptDefinitions() {
		return new RgScriptDefinitions();
	}
}
