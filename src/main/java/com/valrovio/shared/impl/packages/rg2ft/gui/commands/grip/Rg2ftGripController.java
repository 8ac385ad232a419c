/*
 * Adapts the RG grip node to the rg2ft device. The node reports itself usable only when the latest
 * tool check finds an rg2ft, and it builds the URScript lines for a grip from the node's grip data
 * and payload data.
 */
package com.valrovio.shared.impl.packages.rg2ft.gui.commands.grip;

import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

public class Rg2ftGripController extends RgGripController {
	public Rg2ftGripController(SwingProgramNodeService<?, ?> service, ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
		super(service, apiProvider, view, model);
	}

	@Override
	public boolean isDefined() {
		// Both conditions must hold: an active check that counts zero rg2ft devices still leaves
		// the node undefined.
		return ToolChecker.isLatestActive() && ToolChecker.getLatest().rg2ft() > 0;
	}

	@Override
	protected String makeRGScript(ToolChecker tc) {
		int index = 0;
		final String eol = "\n";
		StringBuilder code = new StringBuilder();

		String device = "rg2ft";
		// With centering on, the output is "rg2ft_center(1)", then the width call, then
		// "rg2ft_center_stop()", then the payload line, each ending in a newline. Without
		// centering, only the width and payload lines are written.
		if(rgData.getCentering()) {
			code.append(device+"_center(1)").append(eol);
		}
		code.append(buildSetWidthScript(device, rgData.getWidth_mm(), rgData.getForce(), index, rgData.getDepthCompensation())).append(eol);
		if(rgData.getCentering()) {
			code.append(device+"_center_stop()").append(eol);
		}
		code.append(buildPayloadScript(device, payloadData.getMass(), index, payloadData.getStopOnLost())).append(eol);

		return code.toString();
	}

}
