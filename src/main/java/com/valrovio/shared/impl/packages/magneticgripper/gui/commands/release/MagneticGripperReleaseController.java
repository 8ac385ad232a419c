/*
 * Produces the URScript for a release program node. The node first resets the payload of the
 * chosen tool to zero mass with the guard off, then issues a blocking release whose result is
 * stored in on_return. The title is the shared release title followed by the node's index.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.commands.release;

import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.base.MagneticGripperBaseController;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

public class MagneticGripperReleaseController extends MagneticGripperBaseController {

	public MagneticGripperReleaseController(
			ProgramAPIProvider apiProvider,
			NodeView view,
			DataModel model) {
		// The program API and this node's data model are wrapped together so the base controller
		// can reach both.
		super(new ApiProvider(apiProvider, model), view);
	}

	@Override
	public String getTitle() {
		return getNodeViewTitle() + getTitleIndex();
	}
	
	@Override
	public String getNodeViewTitle() {
		return MagneticGripperReleaseService.getTitle();
	}
	
	@Override
	protected String buildPayloadScript(int tool_index){
		String scriptFormatPayload = "mg_payload_set("
				+ "tool_index = %s"
				+ ", mass = %s"
				+ ", use_guard = %s)";
		// Example: tool_index 2 yields "mg_payload_set(tool_index = 2, mass = 0, use_guard =
		// False)".
		return String.format(scriptFormatPayload, tool_index, "0" , "False");
	}
	
	@Override
	public String generateMGScript(int tool_index){
		String scriptFormatCommand = "on_return = mg_release(" 
				+ "tool_index = %s, "
				+ "blocking = %s)\n";
		// Fixed at true, so the emitted call always carries blocking = True.
		boolean blocking = true ;
		return String.format(scriptFormatCommand, tool_index,
				 blocking ? "True" : "False");
	}
	
	@Override
	protected String getNodeTypeId() {
		return "release";
	}

}
