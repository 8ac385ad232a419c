/*
 * Turns the release node's stored settings into robot script, using the same checker, screenshot
 * and device-count branching as the grip node. The release diameter is the stored target diameter
 * for the chosen direction, adjusted by the fingertip diameter of the resolved tool. If reading
 * fingertip data throws TfgRpcException, only tfg_missing() is written. After a successful
 * release, the payload is set to zero.
 */
package com.valrovio.shared.impl.packages.tfg.gui.commands.release;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15GripperSetup;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgControllerBase;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class TfgReleaseController extends TfgControllerBase {

    public TfgReleaseController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view, model);
    }

    @Override
    protected String getSimpleCommandTitle() {
        return I18n.getString("tfg.release.title");
    }

    @Override
    public String getTitle() {
        return super.getDescriptiveCommandTitle();
    }

    @Override
    public String getNodeViewTitle() {
        return TfgReleaseService.getTitle();
    }

    /**
     * Generates the string that should be used as the script for the node.
     *
     * @param writer The writer to generate the script into.
     */
    @Override
	public void generateScript(ScriptWriter writer) {
		ToolChecker tc = InstallController.getInstance().getToolChecker();

		if (tc != null) {
			if (Common.screenshot()) {
				writer.appendRaw(ScriptLoader.getShutterScript("tfg", "release"));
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
		// This resolved index is used for the fingertip lookup, the release call and the payload
		// call.
		int index = tc.getToolIndex(TfgCommon.TFG_DEVICE_TYPES, indexData.get());
		StringBuilder code = new StringBuilder();

        final boolean isExtRelease = externalInternalSelectDataModel.get().isExternally();
        // Assigned in both branches, and the catch returns, so it is definitely set when the
        // release line is built.
        final double rawDiameter;
        try {
             final double fingertipDiameter = Tfg15GripperSetup.getInstance().getFingertipData(index).fingertipDiameter_mm;
            if (isExtRelease) {
                // External release opens wider: 40 mm target plus 10 mm fingertip gives 50.0.
                rawDiameter = tfgData.getExternalGripTargetDiameter_mm() + fingertipDiameter;
            } else {
                // Internal release closes inward: 40 mm target minus 10 mm fingertip gives 30.0.
                rawDiameter = tfgData.getInternalGripTargetDiameter_mm() - fingertipDiameter;
            }

        } catch (TfgRpcException e) {
            // A failed fingertip read ends the script here, with no release or payload line.
            code.append("tfg_missing()");
            code.append(eol);
            return code.toString();
        }
		code.append(buildReleaseScript(rawDiameter, index));
		code.append(eol);
        // Mass 0.0 clears the payload after release, whatever mass the node holds.
        code.append(buildPayloadScript(0.0, index));
		code.append(eol);

		return code.toString();
	}

	private String buildReleaseScript(double rawDiameter, int tool_index) {
		// The space before ')' is emitted as is, e.g. tfg_release(diameter=50.0, tool_index=0 ).
		final String scriptFormatGrip = "on_return = tfg_release(diameter=%s, tool_index=%s )";
		return String.format(scriptFormatGrip, rawDiameter, tool_index);
	}
}
