/*
 * Hands out the rg2ft script holder and script definitions. A new object of each is built on every
 * call, so each caller gets a holder with freshly assembled scripts.
 */
package com.valrovio.shared.impl.packages.rg2ft.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class Rg2ftScriptResources implements ScriptResources {
	@Override
	public ScriptHolder getScriptHolder() {
		return new Rg2ftScriptHolder();
	}
	@Override
	public ScriptDefinitions getScriptDefinitions() {
		return new Rg2ftScriptDefinitions();
	}
}
