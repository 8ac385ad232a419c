/*
 * Builds and scripts a vision program node that either locates or inspects, depending on the
 * process type given at construction. Node settings come from EyeLocateData over the node's data
 * model. Each definedness check also pushes the chosen process id and calibration type into
 * descendant nodes that expose EyeApi. Script generation emits an optional missing-process popup,
 * an optional move to the camera view, the locate or inspect call with a retry limit, and a block
 * that runs the child nodes either once or once per found object.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.programBase;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.eye.data.EyeApi;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessCalibrationType;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.calibration.EyeLights;
import com.valrovio.shared.impl.packages.eye.gui.commands.EyeCommandsUtils;
import com.valrovio.shared.impl.packages.eye.gui.commands.inspect.EyeInspectService;
import com.valrovio.shared.impl.packages.eye.gui.commands.locate.EyeLocateService;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.variable.GlobalVariable;

public class EyeProgramBaseController extends Controller {
	
	
	/**
	 * Shared by isDefined, generateScript and updateChildren; all of them read the same node data
	 * model.
	 */
	EyeLocateData eyeLocateData;
	
	ToolIndexData indexData;
	
	/**
	 * Kept apart from the ApiProvider given to super because updateChildren needs getProgramAPI to
	 * reach the program tree.
	 */
	ProgramAPIProvider apiProvider; 
	
	GlobalVariable objectPosVariable;
	GlobalVariable objectResVariable;
	GlobalVariable objectCntVariable;
	
	final NodeView page;

	final Eyebox eyebox;

	/**
	 * Selects the title, the script function name and the type passed to child nodes. Any value
	 * other than DETECTION is treated as inspection.
	 */
	final EyeProcessType programType;
			
	public EyeProgramBaseController(final ProgramAPIProvider apiProvider, final NodeView view, final DataModel model, EyeProcessType programType) {
		super(new ApiProvider(apiProvider, model), view);
		
		this.eyeLocateData = new EyeLocateData(model);
		this.indexData = new ToolIndexData(model);
		
		this.apiProvider = apiProvider;
		this.programType = programType;
		page = view;
		
		// Used during script generation to check that the selected program exists and that the
		// lights are compatible.
		eyebox = new Eyebox(page);		
	}

	@Override
	public String getTitle() {
		if (programType == EyeProcessType.DETECTION)
			return EyeLocateService.getTitle();
		else
			return EyeInspectService.getTitle();
	}

	@Override
	public boolean isDefined() {
		final ToolChecker tc = ToolChecker.getLatest();
		// Runs before the result is computed, so children are marked as having a base even when
		// this node ends up undefined.
		updateChildren();
		// A process uid of -1 means none is selected. The node is defined only with a ToolChecker,
		// a selected process and a known calibration type.
		if (tc != null && eyeLocateData.getProcessUid() != -1 && eyeLocateData.getProgramCalibrationType() != EyeProcessCalibrationType.UNKNOWN)
			return true;
		else
			return false;
	}
	
	@Override
	public void generateScript(ScriptWriter writer) {
		
		// The blocking error popup is written into the script, but generation goes on and the
		// remaining lines are still emitted.
		if (EyeCommandsUtils.programExists(eyeLocateData, eyebox) == false)
		{
			writer.appendLine("popup(\"" + I18n.getString("eye.program.not.exist") + "\", title=\"Error\", warning=" + Common.b2s(false)
	                + ", error=" + Common.b2s(true) + ", blocking=" + Common.b2s(true) + ")");
		}
		
		EyeLights.checkLightsCompatibility(eyeLocateData, eyebox);
		
		// Takes the ToolChecker from the install controller rather than getLatest. When it is
		// null, in screenshot mode, or eye() is not positive, nothing else is written and the
		// children are not scripted.
		final ToolChecker tc = InstallController.getInstance().getToolChecker();
		if (tc != null && !Common.screenshot() && tc.eye() > 0) {						
			
			// If move to camera position is enabled, generate the call to the pre-requisite. 
			if (eyeLocateData.getCamViewMoveBool())
			{
				generateMoveToCameraView(eyeLocateData, writer);
			}
			
			writer.appendLine("eyes_cnt = 0");
			
			int retriesSelection = eyeLocateData.getRetriesSelection();

			  int retriesLimit;
			  // Maps the retry choice to the script limit: 0 gives 0, 1 gives the configured retry
			  // time, 2 or any other value gives -1.
			  switch(retriesSelection){
			    case 0:
			    	//Once (the first button of EyeRetriesCard)
			      retriesLimit = 0;
			      break;
			    case 1:
			    	//Limit by time
			    	retriesLimit = eyeLocateData.getRetriesTime();
			      break;
			    case 2:
			    	//Indefinite (the card's "Forever")
			      retriesLimit = -1;
			      break;
			    default:
			    	//Indefinite
			    	retriesLimit = -1;
			      break;
			  }
			
			// For example, DETECTION with process uid 3 and selection 2 writes "eyes_cnt =
			// eyes_locate(3, -1)".
			writer.appendLine(buildEyeCommandLine(eyeLocateData.getProcessUid(), retriesLimit));
			
			// Children run only when the call found something. The matching end() is the last call
			// in this branch.
			writer.ifCondition("eyes_cnt > 0");
						
			writer.appendLine("eyes_workp_cnt = eyes_cnt");
			
			if (eyeLocateData.getOneShotBool())
			{
				writer.appendLine("eyes_osd_cnt = 0");
				// With eyes_cnt = 3, the children are written once but run up to three times
				// (eyes_osd_cnt 0, 1, 2). The loop stops early if eyes_workp_cnt reaches 0.
				writer.whileCondition("eyes_osd_cnt < eyes_cnt and eyes_workp_cnt != 0");	
				
				writer.writeChildren();
				writer.appendLine("eyes_osd_cnt = eyes_osd_cnt + 1");
							
				writer.end();
			}
			else
				writer.writeChildren();
			
			writer.end();
		}
	}
	
	
	private String buildEyeCommandLine(int process_id, int limit) {
		String command = (programType == EyeProcessType.DETECTION) ? "eyes_locate" : "eyes_inspect";
		
		String scriptEyeLocate ="eyes_cnt = %s(%d, %d)";		 
		return String.format(scriptEyeLocate, command, process_id, limit);	
	}
	
	
	/**
	 * Visits the subtree rooted at this node. Only nodes that can be viewed as EyeApi are touched.
	 */
	private void updateChildren() {
		
		ProgramModel programModel = apiProvider.getProgramAPI().getProgramModel();
		TreeNode root = programModel.getRootTreeNode(this);
		
		root.traverse(new ProgramNodeVisitor() {
			
			@Override
			public void visit(URCapProgramNode programNode, int index, int depth) {
				if (programNode.canGetAs(EyeApi.class)) {
					// Update node
					((EyeApi) programNode.getAs(EyeApi.class)).setHasEyeBase(true);
					
					if (eyeLocateData.getProcessUid() != -1 && eyeLocateData.getProgramCalibrationType() != EyeProcessCalibrationType.UNKNOWN) {
					
						int programUid_node = ((EyeApi) programNode.getAs(EyeApi.class)).getProcessUid();
						int programUid_data = eyeLocateData.getProcessUid();
						
						// Writes only when the child has no process or a different one, so
						// matching children are left alone.
						if (programUid_node == -1 || programUid_node != programUid_data) {
							((EyeApi) programNode.getAs(EyeApi.class)).setProcessUid(programUid_data, programType, eyeLocateData.getProgramCalibrationType());		
						}
						
						
					}
				}
			}
		});
		
	}

	
	
	

	/**
	 * Uses this node's process uid. The overload below takes the uid from the caller. Both read
	 * the acceleration and speed from the data.
	 */
	public static void generateMoveToCameraView(EyeLocateData eyeLocateData, ScriptWriter writer)
	{
		
		writer.appendLine(String.format("eyes_move_to_camera_view(%s,%s,%s)", eyeLocateData.getProcessUid(), eyeLocateData.getCamViewMoveJAccel(), eyeLocateData.getCamViewMoveJSpeed()));		
	}
		
		
	public static void generateMoveToCameraView(int processUid, EyeLocateData eyeLocateData, ScriptWriter writer)
	{
		
		writer.appendLine(String.format("eyes_move_to_camera_view(%s,%s,%s)", processUid, eyeLocateData.getCamViewMoveJAccel(), eyeLocateData.getCamViewMoveJSpeed()));		
	}
	
	
	
	
	
	
	
	
	
	
	
}
