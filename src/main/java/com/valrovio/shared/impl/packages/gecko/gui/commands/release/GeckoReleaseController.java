/*
 * Program node logic for a gecko release command, which stores only a tool index in the node's
 * data model. generateScript covers the same cases as the grip node. It writes nothing without a
 * tool checker and a release_ shutter script in screenshot mode. With a gecko present it writes a
 * release call plus a zero-mass payload update, and otherwise a missing-gripper call.
 */
package com.valrovio.shared.impl.packages.gecko.gui.commands.release;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.variables.OnReturnController;
import com.valrovio.shared.impl.packages.gecko.GeckoProductResources;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class GeckoReleaseController extends OnReturnController {
	
	ToolIndexData indexData;
	
	public GeckoReleaseController(ProgramAPIProvider apiProvider,
			NodeView view, DataModel model) {
		super(apiProvider, view, model, true);
		indexData = new ToolIndexData(model);
	}
	
	@Override
	public String getTitle() {
		return GeckoReleaseService.getTitle();
	}

	private int getGeckoIndex(ToolChecker tc) {
		return tc.getToolIndex(GeckoProductResources.GRIPPER_TYPES, 0); 
	}
	
	@Override
	public boolean isDefined() {
		return true;
	}
	
	@Override
	public void generateScript(ScriptWriter writer) {

		ToolChecker tc = InstallController.getInstance().getToolChecker();

		if(tc != null) {
			if(Common.screenshot()) {
				// Example key with index 0 and one gecko: release_0_false.
				writer.appendRaw(ScriptLoader.getShutterScript("gg", "release_" + indexData.get() + "_" + (tc.gecko() == 2)));
			} else if(tc.gecko() > 0 ) {
					writer.appendRaw(makeGeckoScript(tc));
			} else {
					writer.appendLine("gg_missing()");
			}

		}
	}
	
	String makeGeckoScript(ToolChecker tc) {
		
		int index = 0;
		
		// Two geckos use the stored index; one gecko takes its index from the tool checker's
		// gripper types.
		if(tc.gecko() == 2) {					//dual qc or not?
			index = indexData.get();
		} else {
			index = getGeckoIndex(tc);
		}
		
		double[] pose = new double[6];
		// Release speed 0.05 with smooth release on, the same for every node.
		double speed = 0.05;
		boolean smoothRelease = true;
		String eol = "\n";
				
		StringBuilder code = new StringBuilder();
		code.append(buildReleaseScript(pose, speed, smoothRelease, index)).append(eol);
		// Mass 0.0 clears the payload on the same tool index once the release line has run.
		code.append(buildPayloadScript(0.0, index)).append(eol);
						
		return code.toString();
	}
	
	private String buildReleaseScript(double[] pose, double speed, boolean smoothRelease, int tool_index) {
		final String scriptFormatGrip = "on_return = gecko_release(%s, %s, %s, tool_index = %s)";					
		
		// The release pose is the robot's TCP pose at the moment the line runs, written as the
		// get_actual_tcp_pose() call.
		return String.format(scriptFormatGrip, "get_actual_tcp_pose()", speed, Common.b2s(smoothRelease), tool_index);
	}
	
	private String buildPayloadScript(double mass, int tool_index) {
		final String scriptFormatPayload = "on_payload_update_tool(tool_mass = %s, tool_cog = %s, tool_index = %s)";		
		
		return String.format(scriptFormatPayload, mass, "[0.0, 0.0, 0.0]", tool_index);
	}
	
}
