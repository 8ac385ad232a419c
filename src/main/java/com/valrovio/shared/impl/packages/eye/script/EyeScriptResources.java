/*
 * Gives the package system the Eye script holder and definitions, creating new instances on every
 * call, so each getScriptHolder call rebuilds the command text.
 */
package com.valrovio.shared.impl.packages.eye.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class EyeScriptResources implements ScriptResources {
	@Override
	public ScriptHolder getScriptHolder() {
		return new EyeScriptHolder();
	}

	@Override
	public ScriptDefinitions getScriptDefinitions() {
		return new EyeScriptDefinitions();
	}
}
