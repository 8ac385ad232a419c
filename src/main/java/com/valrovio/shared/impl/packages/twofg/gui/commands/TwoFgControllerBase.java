/*
 * Supplies the controller logic shared by 2FG grip program nodes. It wraps the node's data model
 * in views for grip widths, tool index, payload and grip direction. From these it derives a
 * command title, a validity check and a payload script line. The width used in both the title and
 * the check is the external or internal target width, picked by the stored grip direction.
 * Subclasses supply only the short command title.
 */
package com.valrovio.shared.impl.packages.twofg.gui.commands;

import com.valrovio.shared.impl.data.ExternalInternalSelectDataModel;
import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.twofg.TwoFgCommon;
import com.valrovio.shared.impl.packages.twofg.TwoFgProductResources;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripNodeData;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.gui.toolbar.TwoFgToolbarController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.ur.urcap.api.domain.data.DataModel;

//////////////////////////////////////////////////////////////////////////////////////////
public abstract class TwoFgControllerBase extends Controller implements IControllerHasNodeViewTitle {

	/**
	 * Shared gripper setup singleton, exposed to subclasses.
	 */
	protected TwoFgGripperSetup twoFgMountData = TwoFgGripperSetup.getInstance();
	protected TwoFgGripNodeData twoFgData; // Used for defined component to access data model
	protected ToolIndexData indexData;
	protected SetPayloadData payloadData;
	protected ExternalInternalSelectDataModel externalInternalSelectDataModel;

	// ====================
	/**
	 * Constructor.
	 */
	public TwoFgControllerBase(ApiProvider apiProvider, NodeView view, DataModel model) {
		super(apiProvider, view);
		// All four data views wrap the same node model, so they read and write one shared store.
		twoFgData = new TwoFgGripNodeData(model);
		indexData = new ToolIndexData(model);
		payloadData = new SetPayloadData(model);
		externalInternalSelectDataModel = new ExternalInternalSelectDataModel(model);
	}

	// ====================

	abstract protected String getSimpleCommandTitle();

	protected String getDescriptiveCommandTitle() {
		// The stored grip direction decides whether the external or internal target width is
		// shown.
		boolean isExtGrip = this.externalInternalSelectDataModel.get().isExternally();
		double width_mm = isExtGrip ? this.twoFgData.getExternalGripTargetWidth_mm()
				: this.twoFgData.getInternalGripTargetWidth_mm();
		Measurement measureWidth = Measurement.from(Length.MILLIMETER, width_mm);

		ToolChecker tc = InstallController.getInstance().getToolChecker();

		StringBuilder command = new StringBuilder();
		final String SP = " ";
		command.append(getSimpleCommandTitle().trim()).append(SP);

		// The bracketed index appears only when exactly two 2FG tools are installed. Index 1 gives
		// the simple title, then [1], then the width in parentheses. With one tool, or with no
		// tool checker, only the width follows the title.
		if (tc != null) {
			boolean dualMode = (tc.twofg() == 2);
			int index = -1;

			if (dualMode) {
				index = this.indexData.get();
				command.append("[").append(index).append("]").append(SP);
			} else {
				index = getTwoFgIndex(tc);
			}
		}

		command.append('(').append(measureWidth.formatAs(Units.LENGTH.getDefault())).append(')');
		return command.toString();
	}

	@Override
	public boolean isDefined() {
		boolean ok = false;
		// Check for installation of a 2-Fingered gripper.
		if (ToolChecker.isLatestActive() && ToolChecker.getLatest().twofg() > 0) {
			// Picks the width by grip direction, the same way the title does.
			boolean isExtGrip = this.externalInternalSelectDataModel.get().isExternally();
			double width_mm = isExtGrip ? this.twoFgData.getExternalGripTargetWidth_mm()
					: this.twoFgData.getInternalGripTargetWidth_mm();

			ToolChecker tc = ToolChecker.getLatest();
			int index = -1;

			// In dual mode the node's stored index picks the tool; otherwise the tool checker
			// looks up the slot of the single 2FG.
			if (tc != null) {
				boolean dualMode = (tc.twofg() == 2);

				if (dualMode) {
					index = this.indexData.get();
				} else {
					index = getTwoFgIndex(tc);
				}
			}

			try {
				// The node is defined only if its target width lies within the limits reported for
				// that tool and direction. An RPC failure leaves it undefined.
				double[] limits = TwoFgToolbarController.getLimits(index, isExtGrip);
				ok = TwoFgCommon.isInValidRange(width_mm, limits); // Target width must be within the limits.
			} catch (TwoFgRpcException e) {
				Log.severe("getLimits failed");
				ok = false;
			}
		}
		return ok;
	}

	// =======================

	/**
	 * Builds the script line that sets the payload mass.
	 */
	protected String buildPayloadScript(double mass, boolean stopOnLostGrip, int tool_index) {

		// Mass 1.5 and tool 0 give twofg_payload_set(mass = 1.5, tool_index = 0, use_guard = ...),
		// with the guard flag rendered by Common.b2s.
		String scriptFormatPayload = "twofg_payload_set(mass = %s, tool_index = %s, use_guard = %s)";
		return String.format(scriptFormatPayload, Double.toString(mass), tool_index, Common.b2s(stopOnLostGrip));
	}

	// =======================

	protected int getTwoFgIndex(ToolChecker tc) {
		// Passes 0 as the selected index, whereas the view passes the node's stored index.
		return tc.getToolIndex(TwoFgProductResources.GRIPPER_TYPES, 0);
	}

	// =======================
}
