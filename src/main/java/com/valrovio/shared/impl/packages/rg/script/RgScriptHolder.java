/*
 * Supplies the RG gripper's URScript: the command text assembled once at construction, plus
 * template values and script variable assignments that depend on how many RG-type tools the
 * ToolChecker counts. A count of one or more turns on depth compensation, and a count above one
 * takes the dual path, which writes primary and secondary array slots instead of one slot at the
 * tool's own index. TCP values combine the installation mounting angle, the toolbar fingertip
 * offset and a depth read through a static RPC client shared by all instances.
 */
package com.valrovio.shared.impl.packages.rg.script;

import com.valrovio.shared.impl.data.MountingData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.rg.RgProductResources;
import com.valrovio.shared.impl.packages.rg.functions.RgRpc;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class RgScriptHolder extends ScriptHolder {
	
	private static final String rgFolderName = "rg.";
	private final String commandsScript;
	/**
	 * Static, so every RgScriptHolder shares this single client.
	 */
	private static RgRpc rpc = new RgRpc();
	
	public RgScriptHolder() {
		super(rgFolderName);
		// Built once here, so getCommands returns the same cached string and never reloads the
		// scripts.
		this.commandsScript = createCommandsScript();
	}
	
	private String createCommandsScript() {
		StringBuilder commandsSB = new StringBuilder();
		// Pieces are concatenated in this order: depth source, then width message and source, then
		// monitor message and source.
		commandsSB.append(getScript("rg.depth", ScriptType.SRC))
		.append(getScript("rg.width", ScriptType.MSG))
		.append(getScript("rg.width", ScriptType.SRC))
		.append(getScript("rg.monitor", ScriptType.MSG))
		.append(getScript("rg.monitor", ScriptType.SRC));
		return commandsSB.toString();
	}

	@Override
	public String getCommands() {
		return commandsScript;
	}
	
	/** Common script functions / subprograms / variables **/
	@Override
	public void assignCommonScriptEngine(final TemplateEngine engine, ToolChecker tc) {
		boolean isRg = tc.getCountOf(RgProductResources.GRIPPER_TYPES) > 0;
		engine.assign("depthcomp", Common.b2s(isRg));
	}
	
	/** URCap specific script functions / subprograms / variables **/
	@Override
	public void assignScriptEngine(final TemplateEngine engine, ToolChecker tc) {
		// True only for two or more RG tools; a count of 1 gives false, while depthcomp above is
		// already true.
		boolean isDual = tc.getCountOf(RgProductResources.GRIPPER_TYPES) > 1;
		engine.assign("rg_dual", Common.b2s(isDual));
	}
	
	@Override
	public void assignScriptVariables(final ScriptWriter writer, ToolChecker tc) {
		if(tc.getCountOf(RgProductResources.GRIPPER_TYPES) > 1) {
			// This index should be set dynamically, based on the gripper ID
			assign(writer, "rg_index", 3);
			assign(writer, "on_gripper[ON_DI_PRIMARY]", true);
			assign(writer, "on_gripper[ON_DI_SECONDARY]", true);
		} else {
			// Single setup: the tool index of the first matching RG tool becomes rg_index and the
			// only on_gripper entry set.
			int index = tc.getToolIndex(RgProductResources.GRIPPER_TYPES, 0); // Should be updated to dynamically support dual
			assign(writer, "rg_index", index);
			assign(writer, "on_gripper[rg_index]", true);
		}
	}
	
	@Override
	public void assignScriptTcpValues(final ScriptWriter writer, ToolChecker tc) {
		// Updating Arrays for calculating tcp
		MountingData mounting = InstallController.getInstance().mountingData;
		
		if(tc.getCountOf(RgProductResources.GRIPPER_TYPES) > 1) {
			// Dual setups read mounting angle, fingertip offset and depth for devices 1 and 2 and
			// store them in the primary and secondary slots.
			assign(writer, "rg_mounting_angle_arr[ON_DI_PRIMARY]", mounting.getMountingAngle(1));
			assign(writer, "rg_fingertip_arr[ON_DI_PRIMARY]", RgToolbarController.getOffset_mm(1));
			
			double rgDepth = rpc.rg_getDepth(1);
			assign(writer, "rg_Depth_arr[ON_DI_PRIMARY]", rgDepth);

			assign(writer, "rg_mounting_angle_arr[ON_DI_SECONDARY]", mounting.getMountingAngle(2));
			assign(writer, "rg_fingertip_arr[ON_DI_SECONDARY]", RgToolbarController.getOffset_mm(2));
			
			rgDepth = rpc.rg_getDepth(2);
			assign(writer, "rg_Depth_arr[ON_DI_SECONDARY]", rgDepth);
		} else {
			int index = tc.getToolIndex(RgProductResources.GRIPPER_TYPES, 0); // Should be updated to dynamically support dual
			// The index appears both in the script text and as the lookup argument, e.g. index 1
			// writes rg_mounting_angle_arr[1] from getMountingAngle(1).
			assign(writer, "rg_mounting_angle_arr[" + index + "]", mounting.getMountingAngle(index));
			assign(writer, "rg_fingertip_arr[" + index + "]", RgToolbarController.getOffset_mm(index));
			
			double rgDepth = rpc.rg_getDepth(index);
			assign(writer, "rg_Depth_arr[" + index + "]", rgDepth);
		}
	}
}
