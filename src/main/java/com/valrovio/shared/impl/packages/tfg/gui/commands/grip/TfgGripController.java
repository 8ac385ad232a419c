/*
 * Turns the grip node's stored settings into robot script. generateScript reads the tool checker
 * from the installation controller and writes nothing if it is null. In screenshot mode it writes
 * the shutter script. Otherwise it writes a grip call followed by a payload call when at least one
 * TFG device type is counted, or tfg_missing() when none is. Direction, diameters, force, flags,
 * payload mass and tool index all come from inherited data fields. setToolIndex only updates the
 * stored index, which the next script generation resolves.
 */
package com.valrovio.shared.impl.packages.tfg.gui.commands.grip;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgControllerBase;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ISetToolIndexApi;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class TfgGripController extends TfgControllerBase implements ISetToolIndexApi {

    public TfgGripController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view, model);
    }

    @Override
    protected String getSimpleCommandTitle() {
        return I18n.getString("tfg.grip.title");
    }

    @Override
    public String getTitle() {
        return super.getDescriptiveCommandTitle();
    }

    @Override
    public String getNodeViewTitle() {
        return TfgGripService.getTitle();
    }
    
	@Override
	public void generateScript(ScriptWriter writer) {
		ToolChecker tc = InstallController.getInstance().getToolChecker();

		if (tc != null) {
			// Screenshot mode is checked before the device count, so it wins even when no device
			// is present.
			if (Common.screenshot()) {
				writer.appendRaw(ScriptLoader.getShutterScript("tfg", "grip"));
			} else {
				if (tc.getCountOf(TfgCommon.TFG_DEVICE_TYPES) > 0) {
					writer.appendRaw(makeTfgScript(tc));
				} else {
					writer.appendLine("tfg_missing()");
				}
			}
		}
	}

	private String makeTfgScript(ToolChecker tc) {
		final String eol = "\n";
		// The stored index goes through the tool checker, and the resolved value, not the stored
		// one, becomes tool_index in the script.
		int index = tc.getToolIndex(TfgCommon.TFG_DEVICE_TYPES, indexData.get());
		StringBuilder code = new StringBuilder();

		boolean isExtGrip = externalInternalSelectDataModel.get().isExternally();
		// Only the diameter for the chosen direction is sent; the other stored diameter is ignored
		// for this call.
		double diameter = isExtGrip ? tfgData.getExternalGripTargetDiameter_mm() : tfgData.getInternalGripTargetDiameter_mm();
		// Both branches pass identical arguments; the flexible flag only changes which script
		// function is called.
		if ( tfgData.getFlexibleGrip() ) {
		    code.append(buildFlexibleGripScript (diameter, tfgData.getForcePercent(), isExtGrip,
		            tfgData.getStopIfNoForce(), index));
        }
        else {
            code.append(buildGripScript(diameter, tfgData.getForcePercent(), isExtGrip,
                    tfgData.getStopIfNoForce(), index));
        }

		code.append(eol);
        // Written after the grip line, so the payload mass is applied once the grip call has
        // returned in the script.
        code.append(buildPayloadScript(payloadData.getMass(), index));		
		code.append(eol);

		return code.toString();
	}

	private String buildFlexibleGripScript(double diameter_mm, double force, boolean externalGrip, boolean stop_if_no_force, int tool_index) {
		// Each %s on a double uses Double.toString, so a diameter of 40 prints as 40.0 and very
		// small or large values print in exponent form.
		final String scriptFormatFlexGrip = "on_return = tfg_flexible_grip(diameter=%s, force=%s, external_grip=%s, stop_if_no_force=%s, tool_index=%s)";
		return String.format(scriptFormatFlexGrip,
			diameter_mm,
			force,
			Common.b2s(externalGrip),
			Common.b2s(stop_if_no_force),
			tool_index
		);
	}

    private String buildGripScript(double diameter_mm, double force, boolean externalGrip, boolean stop_if_no_force, int tool_index) {
        final String scriptFormatGrip = "on_return = tfg_grip(diameter=%s, force=%s, external_grip=%s, stop_if_no_force=%s, tool_index=%s)";
        return String.format(scriptFormatGrip,
            diameter_mm,
            force,
            Common.b2s(externalGrip),
            Common.b2s(stop_if_no_force),
            tool_index
        );

    }

    // override of ISetToolIndexApi to change the tool index at runtime
    @Override
    public void setToolIndex(int index) {
        // Only stores the index; makeTfgScript resolves it again through the tool checker on the
        // next generateScript.
        indexData.set(index);
    }
}
