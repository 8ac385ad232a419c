/*
 * Controls a release program node. It supplies the node's titles and checks that at least one
 * release channel is selected. It also turns the node's stored data into robot script. When no
 * tool checker exists, generateScript writes nothing. In screenshot mode it writes a fixed shutter
 * script. When no VGP device is counted, it writes only a vgp_missing() call.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.release;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.gui.commands.VgpControllerBase;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.BitSet;

public class VgpReleaseController extends VgpControllerBase {

	public VgpReleaseController(ProgramAPIProvider aApiProvider, NodeView aView, DataModel aModel) {
		super(new ApiProvider(aApiProvider, aModel), aView, aModel);
	}

	@Override
	protected String getSimpleCommandTitle() {
		return I18n.getString("vgp.release.title");
	}

	@Override
	public String getTitle() {
		return super.getDescriptiveCommandTitle();
	}

	@Override
	public String getNodeViewTitle() {
		return VgpReleaseService.getTitle();
	}

	@Override
	public void generateScript(ScriptWriter aWriter) {
		ToolChecker tc = InstallController.getInstance().getToolChecker();
		if (tc != null) {
			if (Common.screenshot()) {
				aWriter.appendRaw(ScriptLoader.getShutterScript("vgp", "release"));
			} else {
				if (VgpCommon.getInstance().getVgpCount(tc) > 0) {
					aWriter.appendRaw(makeVgpScript(tc));
				} else {
					aWriter.appendLine("vgp_missing()");
				}
			}
		}
	}

	private String makeVgpScript(ToolChecker tc) {
		final String eol = "\n";
		// The stored selection index is converted to the script tool index by getVgpIndex.
		int selected = indexData.get();
		int index = getVgpIndex(tc, selected);

		BitSet releaseChannels = vgpData.getReleaseChannels();

		StringBuilder code = new StringBuilder();
		code.append(buildReleaseScript(releaseChannels, index));
		code.append(eol);
		// After the release, the payload is set to 0.0 on the same channels and tool index.
		code.append(buildPayloadScript(0.0, releaseChannels, index));
		code.append(eol);
		// The back-off line is written only when back-away is enabled. A blank line always closes
		// the block.
		if (vgpData.isBackAwayEnabled()) {
			code.append(buildBackawayScript(index, vgpData.getBackAwayDistance()));
			code.append(eol);
		}
		code.append(eol);

		return code.toString();
	}

	/**
	 * With channels spec v and tool index 1, the format produces "on_return =
	 * vgp_release(channel_select=v, tool_index=1 )".
	 */
	private static String scriptFormatRelease = "on_return = vgp_release(channel_select=%s, tool_index=%s )";

	private String buildReleaseScript(BitSet releaseChannels, int toolIndex) {
		// The release BitSet is turned into a script vector by bitsetsToUrVector, which is given 4
		// as its first argument.
		String channelSpec = VgpCommon.getInstance().bitsetsToUrVector(4, releaseChannels);
		String releaseCode = String.format(scriptFormatRelease, channelSpec, toolIndex);
		return releaseCode;

	}

	private String scriptFormatBackaway = "vgp_backoff(tool_index=%s, distance=%s)";

	/**
	 * %s prints the int and the double with their default toString forms. For example, index 0 and
	 * distance 0.05 give "vgp_backoff(tool_index=0, distance=0.05)".
	 */
	private Object buildBackawayScript(int index, double distance) {
		return String.format(scriptFormatBackaway, index, distance);
	}

	@Override
	protected String getChannels() {
		BitSet bits = vgpData.getReleaseChannels();
		StringBuilder channels = new StringBuilder(4);
		// CHANNEL_NAME entries are joined in bit order for every set bit. For example, bits 0 and
		// 2 give CHANNEL_NAME[0] followed by CHANNEL_NAME[2].
		for (int i = 0; i < bits.size(); i++) {
			if (bits.get(i)) {
				channels.append(VgpCommon.CHANNEL_NAME[i]);
			}
		}
		return channels.toString();
	}

	/**
	 * At least one channel selected is for Release
	 * 
	 * @return true if settings are valid
	 */
	protected boolean isCommandValid() {
		BitSet bits = vgpData.getReleaseChannels();
		// An empty release BitSet makes the command invalid.
		return !bits.isEmpty();
	}

	/**
	 * The title leaves out the vacuum value but includes the back-away distance.
	 */
	@Override
	protected boolean isVacuumDisplayedInTitle() {
		return false;
	}
	
	@Override
	protected boolean isBackAwayDistanceDisplayedInTitle() {
		return true;
	}
}
