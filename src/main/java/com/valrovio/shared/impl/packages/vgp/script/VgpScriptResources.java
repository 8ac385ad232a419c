/*
 * Hands out a fresh VGP script holder and definitions on every call. Nothing is cached here, so
 * each holder rebuilds its commands string.
 */
package com.valrovio.shared.impl.packages.vgp.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class VgpScriptResources implements ScriptResources {

	public ScriptHolder getScriptHolder() {
		return new VgpScriptHolder();
	}

	public ScriptDefinitions getScriptDefinitions() {
		return new VgpScriptDefinitions();
	}
}
