/*
 * Builds the sander's script text and supplies the values that script needs. The constructor
 * assembles two strings once, a command script and a runtime script, from fragments fetched
 * through the inherited getScript, and the two getters return those cached strings. Two further
 * hooks take a ToolChecker: one sets a template flag for a dual setup, and the other writes the
 * index and option variables through the ScriptWriter. Both hooks decide between dual and single
 * in the same way, by counting tools of the sander device types.
 */
package com.valrovio.shared.impl.packages.sander.script;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.sander.SanderProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class SanderScriptHolder extends ScriptHolder {

	/**
	 * Passed to the superclass constructor; it matches the prefix of every script name requested
	 * below.
	 */
	private static final String folder = "sdr.";

	private final String commandsScript;
	private final String runtimeScript;

	public SanderScriptHolder() {
		super(folder);

		// Built after super(folder) has run, so the superclass is set up before getScript is
		// called; for each fragment the MSG part is appended before its SRC part.
		commandsScript = createCommandsScript();
		runtimeScript = createRuntimeScript();
	}

	private String createCommandsScript() {

		StringBuilder commandsSB = new StringBuilder();

		commandsSB
				.append(getScript("sdr.control", ScriptType.MSG))
				.append(getScript("sdr.control", ScriptType.SRC));
		commandsSB
				.append(getScript("sdr.rpm", ScriptType.MSG))
				.append(getScript("sdr.rpm", ScriptType.SRC));

		return commandsSB.toString();
	}

	@Override
	public String getCommands() {
		return commandsScript;
	}

	private String createRuntimeScript() {

		StringBuilder commandsSB = new StringBuilder();
		commandsSB
				.append(getScript("sdr.sdr", ScriptType.MSG))
				.append(getScript("sdr.sdr", ScriptType.SRC));

		// The cycle counter contributes only a source part, with no MSG part.
		commandsSB
				.append(getScript("sdr.cyclecounter", ScriptType.SRC));

		commandsSB
				.append(getScript("sdr.gritchanger", ScriptType.MSG))
				.append(getScript("sdr.gritchanger", ScriptType.SRC));

		return commandsSB.toString();
	}

	@Override
	public String getRuntime() {
		return runtimeScript;
	}

	@Override
	public void assignScriptEngine(TemplateEngine engine, ToolChecker tc) {

		// More than one tool of these device types counts as dual, while exactly one or none gives
		// false.
		boolean isDual = tc.getCountOf(SanderProductResources.DEVICE_TYPES) > 1;
		engine.assign("sdr_dual", Common.b2s(isDual));
	}

	@Override
	public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {

		InstallController install = InstallController.getInstance();

		// Same count test as in assignScriptEngine, so the template flag and these variables
		// agree.
		if (tc.getCountOf(SanderProductResources.DEVICE_TYPES) > 1) {
			// dual setup: index 3 addresses both slots
			assign(writer, "sdr_index", 3);
			assign(writer, "on_gripper[ON_DI_PRIMARY]", true);
			assign(writer, "on_gripper[ON_DI_SECONDARY]", true);
		} else {
			// Single setup takes the index of the first matching tool, at position 0. The
			// on_gripper entry is keyed by the script variable sdr_index that was just assigned.
			int index = tc.getToolIndex(SanderProductResources.DEVICE_TYPES, 0);
			assign(writer, "sdr_index", index);
			assign(writer, "on_gripper[sdr_index]", true);
		}

		// The four options are read from the InstallController singleton, not from the
		// ToolChecker.
		assign(writer, "sdr_robot_stops_tool", install.sdrInstallData.getSdrOptionAutoStopToolIfRobot());
		assign(writer, "sdr_tool_stops_robot", install.sdrInstallData.getSdrOptionAutoStopRobotIfTool());
		assign(writer, "sdr_toolmonitor_reset_counters", install.sdrInstallData.getSdrOptionResetToolMonitorCounters());
		assign(writer, "sdr_toolmonitor_force", install.sdrInstallData.getSdrOptionToolMonitorForce());
	}

}
