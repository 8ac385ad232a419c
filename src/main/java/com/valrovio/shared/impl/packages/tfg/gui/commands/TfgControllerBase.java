/*
 * Supplies the shared logic for TFG command controllers. It wraps the program node's DataModel in
 * typed accessors for grip settings, tool index, payload and grip direction. It builds a
 * descriptive command title and decides whether the node is defined. Both use the diameter for the
 * selected grip direction. Subclasses supply only the simple title.
 */
package com.valrovio.shared.impl.packages.tfg.gui.commands;

import com.valrovio.shared.impl.data.ExternalInternalSelectDataModel;
import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.tfg.data.TfgGripNodeData;
import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15GripperSetup;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.packages.tfg.gui.toolbar.TfgToolbarController;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.ur.urcap.api.domain.data.DataModel;

public abstract class TfgControllerBase extends Controller implements IControllerHasNodeViewTitle {

	protected Tfg15GripperSetup tfgMountData = Tfg15GripperSetup.getInstance();
	protected TfgGripNodeData tfgData;
	protected ToolIndexData indexData;
	protected SetPayloadData payloadData;
	protected ExternalInternalSelectDataModel externalInternalSelectDataModel;

	public TfgControllerBase(ApiProvider apiProvider, NodeView view, DataModel model) {
		super(apiProvider, view);
		tfgData = new TfgGripNodeData(model);
		indexData = new ToolIndexData(model);
		payloadData = new SetPayloadData(model);
		externalInternalSelectDataModel = new ExternalInternalSelectDataModel(model);
	}

	protected abstract String getSimpleCommandTitle();

	/** Simple title, tool index in dual mode and the target diameter marked as external or internal grip. */
	protected String getDescriptiveCommandTitle() {
		final boolean isExtGrip = externalInternalSelectDataModel.get().isExternally();
		final double diameter_mm = isExtGrip ? tfgData.getExternalGripTargetDiameter_mm()
				: tfgData.getInternalGripTargetDiameter_mm();
		final Measurement diameter = Measurement.from(Length.MILLIMETER, diameter_mm);
		final String diameterTxt = diameter.formatAs(TfgCommon.LENGTH_DEFAULT);

		final ToolChecker tc = InstallController.getInstance().getToolChecker();

		StringBuilder command = new StringBuilder();
		final String SP = " ";
		command.append(getSimpleCommandTitle().trim()).append(SP);

		// The index stays 0 without a tool checker; with more than one TFG device attached it is
		// shown in brackets, so title "Grip" on tool 1 in external mode reads "Grip [1] •(d)•",
		// where d is the formatted diameter.
		int index = 0;
		if (tc != null) {
			index = tc.getToolIndex(TfgCommon.TFG_DEVICE_TYPES, indexData.get());
			final boolean dualMode = tc.getCountOf(TfgCommon.TFG_DEVICE_TYPES) > 1;
			if (dualMode) {
				command.append("[").append(index).append("]").append(SP);
			}
		}

		final String BULLET = "\u2022";

		// The bullet placement is the only marker of grip direction in the title, so external and
		// internal commands with equal diameters still read differently.
		if (isExtGrip) {
			// bullets outside the parentheses: "\u2022(diameter)\u2022"
			command.append(BULLET).append('(').append(diameterTxt).append(')').append(BULLET);
		} else {
			// bullets inside the parentheses: "(\u2022diameter\u2022)"
			command.append('(').append(BULLET).append(diameterTxt).append(BULLET).append(')');
		}

		return command.toString();
	}

	@Override
	public boolean isDefined() {
		// The checks return false at the first failure: no active tool checker, no TFG device, or
		// a zero diameter for the chosen direction. Only after all three pass are the gripper
		// limits requested.
		if (!ToolChecker.isLatestActive()) {
			return false;
		}
		final ToolChecker tc = ToolChecker.getLatest();
		if (tc.getCountOf(TfgCommon.TFG_DEVICE_TYPES) == 0) {
			return false;
		}
		final boolean isExtGrip = externalInternalSelectDataModel.get().isExternally();
		final double diameter_mm = isExtGrip ? tfgData.getExternalGripTargetDiameter_mm()
				: tfgData.getInternalGripTargetDiameter_mm();
		if (diameter_mm == 0.0) {
			return false;
		}

		int index = 0;
		if (tc != null) {
			index = tc.getToolIndex(TfgCommon.TFG_DEVICE_TYPES, indexData.get());
		}

		boolean ok = false;
		// An RPC failure while fetching limits is logged and leaves the node undefined rather than
		// propagating.
		try {
			double[] limits = TfgToolbarController.getLimits(index, isExtGrip);
			ok = TfgCommon.isInValidRange(diameter_mm, limits);
		} catch (TfgRpcException e) {
			Log.severe(e);
			ok = false;
		}
		return ok;
	}

	protected String buildPayloadScript(double mass, int tool_index) {
		final String scriptFormatPayload = "tfg_payload_set(mass = %s, tool_index = %s)";
		// Double.toString always writes a dot as decimal separator, whatever the locale, so mass
		// 1.5 with tool 0 gives "tfg_payload_set(mass = 1.5, tool_index = 0)".
		return String.format(scriptFormatPayload, Double.toString(mass), tool_index);
	}

	public TfgGripNodeData getTfgData() {
	    return tfgData;
	}

    public ExternalInternalSelectDataModel getTfgExtSelectData() {
        return externalInternalSelectDataModel;
    }
}
