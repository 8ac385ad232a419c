/*
 * Factory for the sander's script pieces: each call creates a new holder, which builds its script
 * strings in its constructor, and a new definitions object.
 */
package com.valrovio.shared.impl.packages.sander.script;

import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.script.ScriptHolder;

public class SanderScriptResources implements ScriptResources {

	@Override
	public ScriptHolder getScriptHolder() {
		return new SanderScriptHolder();
	}

	@Override
	public ScriptDefinitions getScriptDefinitions() {
		return new SanderScriptDefinitions();
	}

}
