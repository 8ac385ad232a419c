/*
 * Builds the VGP script text and fills in per-installation values. The constructor passes the
 * "vgp." folder to ScriptHolder and concatenates the message and source fragments of grip, release
 * and monitor into one cached string, which getCommands returns. assignScriptEngine sets the
 * vgp_dual template flag. assignScriptVariables writes vgp_index and on_gripper entries into the
 * generated script. Both decide on dual mode with the same gripper count.
 */
package com.valrovio.shared.impl.packages.vgp.script;

import com.valrovio.shared.impl.packages.vgp.VgpProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public final class VgpScriptHolder extends ScriptHolder {
	private static final String VGP_FOLDER_NAME = "vgp.";
	private final String commandsScript;

	public VgpScriptHolder() {
		super(VGP_FOLDER_NAME);
		// Built once here, so every getCommands call returns the same string without reloading
		// fragments.
		commandsScript = createCommandsScript();
	}

	private String createCommandsScript() {
		StringBuilder commandsSB = new StringBuilder();
		// Fragments are emitted in a fixed order: for each of grip, release and monitor, its MSG
		// part precedes its SRC part.
		commandsSB
			.append(getScript("vgp.grip", ScriptType.MSG))
			.append(getScript("vgp.grip", ScriptType.SRC))
			.append(getScript("vgp.release", ScriptType.MSG))
			.append(getScript("vgp.release", ScriptType.SRC))
			.append(getScript("vgp.monitor", ScriptType.MSG))
			.append(getScript("vgp.monitor", ScriptType.SRC));
		return commandsSB.toString();
	}

	public String getCommands() {
		return commandsScript;
	}

	@Override
	public void assignScriptEngine(TemplateEngine engine, ToolChecker tc) {
		// Dual means the ToolChecker counts more than one tool of the VGP gripper types; one or
		// none gives false.
		boolean isDual = tc.getCountOf(VgpProductResources.GRIPPER_TYPES) > 1;
		engine.assign("vgp_dual", Common.b2s(isDual));
	}

	@Override
	public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {
		// Uses the same test as assignScriptEngine, so the vgp_dual flag and these variables
		// agree.
		if (tc.getCountOf(VgpProductResources.GRIPPER_TYPES) > 1) {
			// With two grippers, vgp_index is set to 3 and both the primary and secondary
			// on_gripper entries are set true.
			assign(writer, "vgp_index", 3);
			assign(writer, "on_gripper[ON_DI_PRIMARY]", true);
			assign(writer, "on_gripper[ON_DI_SECONDARY]", true);
		} else {
			// With a single gripper, the index of the first matching tool (position 0) becomes
			// vgp_index, and only that on_gripper entry is set.
			int index = tc.getToolIndex(VgpProductResources.GRIPPER_TYPES, 0);
			assign(writer, "vgp_index", index);
			assign(writer, "on_gripper[vgp_index]", true);
		}
	}

}
