/*
 * Publishes the script names the VGP package exposes. It has no simple variables. It builds
 * indexed variable names per channel from three prefixes plus a busy flag. It declares two script
 * functions, each with named parameters.
 */
package com.valrovio.shared.impl.packages.vgp.script;

import com.valrovio.shared.impl.gui.variables.SimpleFunctionDefinition;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.libraries.packages.FunctionDefinition;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;

import java.util.ArrayList;
import java.util.List;

public final class VgpScriptDefinitions implements ScriptDefinitions {
	private static final String GRIP_STATUS_PREFIX = "vgp_Grip_Status";
	private static final String RELEASE_STATUS_PREFIX = "vgp_Release_Status";
	private static final String VACUUM_PREFIX = "vgp_Vacuum";
	private static final String VGP_GRIP = "vgp_grip";
	private static final String VGP_RELEASE = "vgp_release";

	public String[] getSimpleVariableNames() {
		// use nothing
		return new String[0];
	}

	public String[] getIndexedVariableNames() {
		List<String> gripStatusList = new ArrayList<>(4);
		List<String> releaseStatusList = new ArrayList<>(4);
		List<String> vacuumList = new ArrayList<>(4);

		// Each channel ch in VgpCommon.CHANNEL_NAME adds one name to each list: the prefix joined
		// to ch with an underscore, such as vgp_Vacuum_ch.
		for (String ch : VgpCommon.CHANNEL_NAME) {
			gripStatusList.add(GRIP_STATUS_PREFIX + "_" + ch);
			releaseStatusList.add(RELEASE_STATUS_PREFIX + "_" + ch);
			vacuumList.add(VACUUM_PREFIX + "_" + ch);
		}

		// The result is grouped by kind rather than by channel: all grip-status names, then all
		// release-status names, then all vacuum names, then vgp_Busy. With N channels it holds
		// 3N+1 entries.
		List<String> allVars = new ArrayList<>();
		allVars.addAll(gripStatusList);
		allVars.addAll(releaseStatusList);
		allVars.addAll(vacuumList);
		allVars.add("vgp_Busy");

		return allVars.toArray(new String[0]);
	}

	public FunctionDefinition[] getFunctionDefinitions() {
		// vgp_grip takes five parameters and vgp_release takes two; both share channel_select and
		// tool_index.
		return new FunctionDefinition[] {
			new SimpleFunctionDefinition(VGP_GRIP, "channel_select", "channel_require", "vacuum", "alert", "tool_index"),
			new SimpleFunctionDefinition(VGP_RELEASE, "channel_select", "tool_index")
		};
	}

}
