/*
 * Program node logic for a gecko grip command. It keeps force and speed, a stored tool index and a
 * payload mass in the node's data model through three data wrappers, and turns them into robot
 * script. generateScript reads the install's tool checker and writes nothing when there is none.
 * In screenshot mode it emits a shutter script keyed by the stored index and the dual setup. With
 * a gecko present it emits a grip call followed by a payload update on the same index, and
 * otherwise a missing-gripper call. setToolIndex stores the index that is used when two geckos are
 * fitted.
 */
package com.valrovio.shared.impl.packages.gecko.gui.commands.grip;

import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.variables.OnReturnController;
import com.valrovio.shared.impl.packages.gecko.GeckoProductResources;
import com.valrovio.shared.impl.packages.gecko.data.GeckoData;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ISetToolIndexApi;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class GeckoGripController extends OnReturnController implements ISetToolIndexApi {

	GeckoData geckoData;
	ToolIndexData indexData;
	SetPayloadData payloadData;
	
	public GeckoGripController(ProgramAPIProvider apiProvider,
			NodeView view, DataModel model) {
		
		// The final true is handed to OnReturnController unchanged; what it switches is decided in
		// that class.
		super(apiProvider, view, model, true);
		geckoData = new GeckoData(model);
		indexData = new ToolIndexData(model);
		payloadData = new SetPayloadData(model);
	}

	@Override
	public String getTitle() {
		return GeckoGripService.getTitle();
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
				// The key is grip_, then the stored index, then whether two geckos are fitted,
				// e.g. grip_1_true.
				writer.appendRaw(ScriptLoader.getShutterScript("gg", "grip_" + indexData.get() + "_" + (tc.gecko() == 2)));
			} else if(tc.gecko() > 0 ) {
					writer.appendRaw(makeGeckoScript(tc));
			} else {
					writer.appendLine("gg_missing()");
			}
		}
	}
	
	String makeGeckoScript(ToolChecker tc) {

		int index = 0;
		
		// With two geckos the index the user stored in the data model decides; with one it is
		// looked up from the tool checker's gripper types.
		if(tc.gecko() == 2) {								//dual qc or not?
			index = indexData.get();
		} else {
			index = getGeckoIndex(tc);
		} 
		
		double[] pose = new double[6];
		boolean autoPose = true;
		// Automatic pose, a 0.3 distance limit and the popup flag are fixed and sent with every
		// grip.
		double distLimit = 0.3;
		boolean popup = true;
		String eol = "\n";
		
		StringBuilder code = new StringBuilder();
		// The grip line assigns on_return first, then the payload line applies the stored mass to
		// the same tool index; each ends with a newline.
		code.append(buildGripScript(geckoData.getForce(), geckoData.getSpeed(), pose, autoPose, distLimit, index, popup)).append(eol);
		code.append(buildPayloadScript(payloadData.getMass(), index)).append(eol);
				
		return code.toString();
	}
	
	private String buildGripScript(int forceVariant, double speed, double[] pose, boolean autoPose, double distLimit, int tool_index, boolean popup) {
		final String scriptFormatGrip = "on_return = gecko_grip(%s, %s, %s, %s, %s, %s, %s)";					
		
		// The pose slot is always filled with six zeros and the booleans go through Common.b2s;
		// e.g. force 1 and speed 0.1 at index 0 fill the first, second and sixth placeholders with
		// 1, 0.1 and 0.
		return String.format(scriptFormatGrip, forceVariant, speed, Common.b2s(autoPose), Common.doubles2pose(new double[6]), distLimit, tool_index, Common.b2s(popup));
	}
	
	private String buildPayloadScript(double mass, int tool_index) {
		final String scriptFormatPayload = "on_payload_update_tool(tool_mass = %s, tool_cog = %s, tool_index = %s)";		
		
		// The centre of gravity is always written as a zero vector, so only the mass and the index
		// vary between calls.
		return String.format(scriptFormatPayload, mass, "[0.0, 0.0, 0.0]", tool_index);
	}
 	
	@Override
	public void setToolIndex(int index) {
		indexData.set(index);
	}
}
