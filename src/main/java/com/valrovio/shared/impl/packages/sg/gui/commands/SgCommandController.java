/*
 * Holds a grip or release program node's settings (target width, gentle grip, depth compensation,
 * tool index and payload mass) in the data model and turns them into a node title, a validity
 * check and robot script lines. The constructor wraps one DataModel in three data objects that
 * read and write that same model. getTitle and isDefined read the latest tool configuration from
 * ToolChecker, while generateScript takes it from the install controller. Every width path
 * branches on QC I/O: with it the stored width is used unconverted, and without it the width is
 * treated as an SI length.
 */
package com.valrovio.shared.impl.packages.sg.gui.commands;

import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.sg.SgProductResources;
import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.data.SgData;
import com.valrovio.shared.impl.packages.sg.gui.commands.grip.SgGripService;
import com.valrovio.shared.impl.packages.sg.gui.commands.release.SgReleaseService;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarController;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.ISetToolIndexApi;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.text.DecimalFormat;

/**
 * Controller class for the SG grip and release commands
 */
public class SgCommandController extends Controller implements IControllerHasNodeViewTitle, ISetToolIndexApi
{
	private SgData sgData;
	private SetPayloadData payloadData;
	private ToolIndexData indexData;
	/**
	 * Fixed at construction; it chooses between grip and release for the title, the script text
	 * and whether a payload mass is sent.
	 */
	private final SgCommon.sgCommandType cmdType;	
	/**
	 * Title suffixes chosen by the stored tool index; entry 0 is empty and is used when only one
	 * SG tool is configured.
	 */
	private final String[] titleIndexArray = {"", " [1]", " [2]"};
	
	public SgCommandController(ProgramAPIProvider apiProvider, NodeView view, DataModel model, SgCommon.sgCommandType cmdType)
	{
		super(new ApiProvider(apiProvider, model), view);
		indexData = new ToolIndexData(model);
		sgData = new SgData(model);
		payloadData = new SetPayloadData(model);

		this.cmdType = cmdType;
	}

        @Override
	public String getTitle()
	{
		ToolChecker tc = ToolChecker.getLatestOrConfig();
		boolean usingQcio = tc.ioQc();
		
		String titleIndex = titleIndexArray[0];
		// Shows at most three decimals and drops trailing zeros, so 42.5 is shown as "42.5".
		DecimalFormat df = new DecimalFormat("#.###");
		double width_si = sgData.getTargetWidth(usingQcio);
                // With QC I/O the stored value is shown as is; otherwise it is converted from SI
                // length to the display unit.
                double width = usingQcio ? width_si : Conversion.fromSI(width_si, Conversion.Unit.Length);
		
		// The bracketed index is added only when more than one SG tool is configured.
		if (tc.sg() > 1)
			titleIndex = titleIndexArray[indexData.get()];
		return getNodeViewTitle() 
				+ titleIndex 
				+ " (" + df.format(width ) + ")";
	}
	
        @Override
	public String getNodeViewTitle()
	{
		return cmdType == SgCommon.sgCommandType.GRIP ? SgGripService.getTitle() : SgReleaseService.getTitle() ;
	}

        @Override
	public boolean isDefined()
	{
		// Stays false when there is no active configuration or no SG tool, so the node counts as
		// undefined.
		boolean defined = false;
		if ( ToolChecker.isLatestActive() && ToolChecker.getLatest().sg() > 0 )
		{
			ToolChecker tc = ToolChecker.getLatest();
			boolean usingQcio = tc.ioQc();

			int toolIndex = tc.getToolIndex(SgProductResources.GRIPPER_TYPES, indexData.get());
			int currentSgTooldId = SgToolbarController.getSGToolId(toolIndex);
			// A toolbar tool id of -1 marks the node as defined without checking the width or the
			// saved id.
			if (currentSgTooldId == -1)
			{
				defined = true;
			} else {
				if (usingQcio) {
					// The cast truncates, so 100.7 becomes 100 and still passes the inclusive
					// 0..100 check.
					int width_percent = (int)sgData.getTargetWidth(usingQcio);					
					defined = width_percent >= 0 && width_percent <= 100;
				} else {
					Integer[] minMax = SgToolbarController.getMinMax(toolIndex);
					// Only a two-element pair with both bounds set and the minimum below the
					// maximum is used; otherwise defined stays false.
					if(minMax != null && minMax.length == 2 && minMax[0] != null && minMax[1] != null && minMax[0] < minMax[1]){
						// The stored width is in metres here; times 1000 and truncated it becomes
						// millimetres, so 0.0425 becomes 42 and is compared with the inclusive
						// bounds.
						int width_mm = (int)(sgData.getTargetWidth(usingQcio)*1000);
						defined = width_mm >= minMax[0] && width_mm <= minMax[1];
					}
				}
				int savedSgToolId = SgCommon.getInstallationData().getSGToolId(toolIndex);
				// Even an in-range width fails if the SG tool id saved in the installation differs
				// from the one the toolbar reports now.
				defined &= savedSgToolId == currentSgTooldId;
			}
		}
		return defined;
	}

        @Override
	public void generateScript(ScriptWriter writer)
	{
		ToolChecker tc = InstallController.getInstance().getToolChecker();
		// With no tool checker, nothing is written for this node.
		if (tc != null) {
			// Screenshot mode writes a canned script chosen by "grip" or "release" instead of the
			// real command.
			if (Common.screenshot()){
				writer.appendRaw(ScriptLoader.getShutterScript("sg",cmdType == SgCommon.sgCommandType.GRIP?"grip":"release" ));
			} else if (tc.sg() > 0) {
				writer.appendRaw(makeSGScript(tc));
			} else {
				writer.appendLine("sg_missing()");
			}
		}
	}

	/**
	 * Generates the SGScript for grip and release nodes
	 */
	String makeSGScript(ToolChecker tc) {
		String eol = "\n";
		StringBuilder code = new StringBuilder();
		// Maps the node's stored index to the tool index among SG gripper types that the script
		// functions receive.
		int index = tc.getToolIndex(SgProductResources.GRIPPER_TYPES, indexData.get());
		int width;
        if(tc.ioQc()){
            width = (int)sgData.getTargetWidth(true);
        }
        else {
            width = (int)(sgData.getTargetWidth(false)*1000);
        }
		// Release nodes keep 0.0, so the payload line after a release sets zero mass for that
		// tool.
		double mass = 0.0;
		if (cmdType == SgCommon.sgCommandType.GRIP)
		{
			Common.log("Sending width: " + width + ", gentleGrip: " + sgData.getGentleGrip() + " index: " + index);
			code.append(buildGripScript(width, sgData.getGentleGrip(), index, sgData.getDepthCompensation())).append(eol);
			mass = payloadData.getMass();
		} else	{
			Common.log("Sending width: " + width + " index: " + index);
			code.append(buildReleaseScript(width, index, sgData.getDepthCompensation())).append(eol);
		}
		// The payload line is appended for both grip and release, after the command line.
		code.append(buildPayloadScript(mass, index)).append(eol);
		return code.toString();
	}

	private String buildGripScript(int width_mm, boolean gentleGrip, int tool_index, boolean depthCompensation){
		String scriptFormatCommand = "on_return = sg_grip(%s, %s, tool_index = %s, blocking = %s, depth_compensation = %s)";
		// Blocking is fixed to True, and the booleans are turned into script text by Common.b2s
		// before formatting.
		return String.format(scriptFormatCommand, width_mm, Common.b2s(gentleGrip), tool_index, "True", Common.b2s(depthCompensation));
	}

	private String buildReleaseScript(int width_mm, int tool_index, boolean depthCompensation){
		String scriptFormatCommand = "on_return = sg_release(%s, tool_index = %s, blocking = %s, depth_compensation = %s)";
		return String.format(scriptFormatCommand, width_mm, tool_index, "True", Common.b2s(depthCompensation));
	}

	private String buildPayloadScript(double mass, int tool_index){
		String scriptFormatPayload = "sg_payload_set(mass = %s, tool_index = %s)";
		// %s on a double uses Double.toString, so a mass of 0.0 is written as "0.0".
		return String.format(scriptFormatPayload, mass, tool_index);
	}

    @Override
    public void setToolIndex(int index)
    {
    	// Stored in the data model, so getTitle, isDefined and makeSGScript all pick up the new
    	// index.
    	indexData.set(index);
    }
}
