/*
 * Shared controller logic for VGP program nodes: it wraps the node's data model in VGP, tool-index
 * and payload accessors, and builds the node title and payload script from them. Subclasses supply
 * the command name, the channel text, the validity check and which extras appear in the title. The
 * title shows the selected tool index only when two VGPs are found. isDefined accepts a node only
 * when the latest tool checker is active and exactly one VGP is present.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands;

import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.data.VgpNodeData;
import com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum.VacuumConversion;
import com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum.VacuumConversionFactory;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.BitSet;

public abstract class VgpControllerBase extends Controller implements IControllerHasNodeViewTitle {
	protected final VgpNodeData vgpData;
	protected final ToolIndexData indexData;
	protected final SetPayloadData payloadData;
	protected final VacuumConversion vacuumConversion;

	public VgpControllerBase(ApiProvider apiProvider, NodeView view, DataModel model) {
		super(apiProvider, view);
		this.vgpData = new VgpNodeData(model);
		this.indexData = new ToolIndexData(model);
		this.payloadData = new SetPayloadData(model);
		vacuumConversion = VacuumConversionFactory.getInstance();
	}

	/**
	 * Command name that starts the title; it is trimmed before use.
	 */
	protected abstract String getSimpleCommandTitle();

	/**
	 * Channel text for the title; it must not be null, and an empty string leaves the parentheses
	 * empty.
	 */
	protected abstract String getChannels();
	/**
	 * @return whether to append the vacuum level to the title.
	 */
	protected abstract boolean isVacuumDisplayedInTitle();

	/**
	 * @return whether to append the backaway distance to the title.
	 */
	protected abstract boolean isBackAwayDistanceDisplayedInTitle();

	/**
	 * With simple title "Grip", two VGPs, selected index 1 and channels "A", the result is "Grip
	 * [1] (A)". ",distance" follows the channels when backaway is shown and enabled, and ":vacuum"
	 * comes before the closing parenthesis when vacuum is shown.
	 */
	protected String getDescriptiveCommandTitle() {
		double vacuumPct = vgpData.getTargetVacuumPercent();
		String vacuumSysUnit = vacuumConversion.pctToDisplayValue(vacuumPct).trim();
		ToolChecker tc = InstallController.getInstance().getToolChecker();
		StringBuilder command = new StringBuilder();
		final String SP = " ";
		command.append(getSimpleCommandTitle().trim()).append(SP);
		// Without a tool checker no index is added to the title.
		if(tc != null) {
			boolean dualMode = VgpCommon.getInstance().getVgpCount(tc) == 2;
			int index = -1;
			if(dualMode) {
				index = getSelectedIndex();
				command.append('[').append(index).append(']').append(SP);
			}
		}

		command.append('(');
		String channels = getChannels();
		// Empty channel text gives "()" after the title, with neither distance nor vacuum
		// appended.
		if (channels.length() > 0) {
			command.append(channels);
			if (isBackAwayDistanceDisplayedInTitle()) {
				boolean backaway = vgpData.isBackAwayEnabled();
				if(backaway) {
					// The distance is stored in meters and printed in the default length unit.
					Measurement m = Measurement.from(Length.METER, vgpData.getBackAwayDistance());
					String backawayDistanceSysValueWithUnit = m.printableAs(Units.LENGTH.getDefault());
					command.append(',').append(backawayDistanceSysValueWithUnit);
				}
			}
		}

		if(isVacuumDisplayedInTitle() && channels.length() > 0) {
			command.append(':');
			command.append(vacuumSysUnit);
		}

		command.append(')');
		return command.toString();
	}

	/**
	 * Checked by isDefined only after the VGP count test passes.
	 */
	protected abstract boolean isCommandValid();

	@Override
	public boolean isDefined() {
		final ToolChecker tc = ToolChecker.getLatest();
		if(!ToolChecker.isLatestActive()) return false;

		int vgpCount = VgpCommon.getInstance().getVgpCount(tc);
		if(vgpCount == 0) return false;
		if(vgpCount > 1) return false;
		if(!isCommandValid()) return false;

		return true;
	}

	/**
	 * The channel BitSet becomes a four-element vector through VgpCommon, and mass is printed with
	 * Double.toString, so 1.5 appears as 1.5.
	 */
	protected String buildPayloadScript(double mass, BitSet channels, int toolIndex) {
		String channelString = VgpCommon.getInstance().bitsetsToUrVector(4, channels);
		String scriptFormatPayload = "vgp_payload_set(mass = %s, channels=%s, tool_index = %s)";
		String gripScript = String.format(
				scriptFormatPayload,
				Double.toString(mass),
				channelString,
				toolIndex
		);
		return gripScript;
	}

	protected int getSelectedIndex() {
		return indexData.get();
	}

	protected int getVgpIndex(ToolChecker tc, int selectedIndex) {
		return VgpCommon.getInstance().getToolIndex(tc, selectedIndex);
	}
}
