/*
 * Abstract base for magnetic gripper program-node controllers. The constructor wraps the node's
 * data model in tool-index and payload data. If the node has no children yet, it also adds a
 * translated comment child. Script generation reads the installation's tool checker and writes one
 * of three outputs: a screenshot-mode script, a grip command followed by a payload command, or a
 * missing-tool call. Subclasses supply the grip script, the payload script and the node type id.
 * The first two hooks receive the same resolved tool index, so both commands target the same tool.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.commands.base;

import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;

public abstract class MagneticGripperBaseController extends Controller implements IControllerHasNodeViewTitle
{

	/**
	 * Title suffixes picked by the stored tool index; entry 0 is the empty suffix.
	 */
	private final String[] titleIndexArray = { "", " [1]", " [2]" };

	protected final ToolIndexData tiData;

	protected final SetPayloadData payloadData;

	public MagneticGripperBaseController(ApiProvider api, NodeView view)
	{
		super(api, view);
		DataModel model = api.getModel();
		tiData = new ToolIndexData(model);
		payloadData = new SetPayloadData(model);
		// Runs after the superclass constructor, so getApi() is already available for reaching the
		// program tree.
		insertComment();
	}

	@Override
	public boolean isDefined()
	{
		// The node counts as defined only when the latest tool checker is active and reports at
		// least one gripper type.
		return ToolChecker.isLatestActive() && (ToolChecker.getLatest().getCountOf(MgProductResources.GRIPPER_TYPES) > 0);
	}

	public String getTitleIndex()
	{
		String titleIndex = titleIndexArray[0];
		ToolChecker tc = ToolChecker.getLatestOrConfig();

		// Example: with two grippers and stored index 1 the suffix is " [1]"; with a single
		// gripper it stays empty whatever index is stored.
		if (tc.getCountOf(MgProductResources.GRIPPER_TYPES) > 1)
		{
			titleIndex = titleIndexArray[tiData.get()];
		}

		return titleIndex;
	}

	@Override
	public void generateScript(ScriptWriter writer)
	{
		ToolChecker tc = InstallController.getInstance().getToolChecker();
		// With no tool checker from the installation, nothing at all is written.
		if (tc != null)
		{
			if (Common.screenshot())
			{
				writer.appendRaw(ScriptLoader.getShutterScript("mg", getNodeTypeId()));
			}
			else if (tc.getCountOf(MgProductResources.GRIPPER_TYPES) > 0)
			{
				// Converts the node's stored index into the checker's tool index for gripper
				// types; both hooks get this value.
				int index = tc.getToolIndex(MgProductResources.GRIPPER_TYPES, tiData.get());
				writer.appendRaw(generateMGScript(index));
				writer.appendLine(buildPayloadScript(index));
				// Child nodes are written here only for writers that are not a ScriptProgram.
				if (!(writer instanceof ScriptProgram))
				{
					writer.writeChildren();
				}
			}
			else
			{
				// No gripper found, so the emitted script calls mg_missing() instead of gripping.
				writer.appendLine("mg_missing()");
			}
		}
	}

	/**
	 * Build script for setting payload. 
	 * 
	 * @param toolIndex the tool index
	 * @return the script 
	 */
	protected abstract String buildPayloadScript(final int toolIndex);

	protected abstract String generateMGScript(final int toolIndex);

	protected abstract String getNodeTypeId();

	private void insertComment()
	{
		ProgramModel programModel = getApi().getProgramModel();
		ProgramNodeFactory nf = programModel.getProgramNodeFactory();
		TreeNode root = programModel.getRootTreeNode(this);
		root.setChildSequenceLocked(false);
		CommentNode comment = nf.createCommentNode();
		comment.setComment(I18n.getString("sd.add_actions_comment"));
		try
		{
			// Only an empty node gets the comment, so a node that already has children gains no
			// duplicate.
			if (root.getChildren().isEmpty())
			{
				root.addChild(comment);
			}
		}
		catch (TreeStructureException e)
		{
			// A tree-structure failure is logged and construction continues without the comment.
			Log.severe(e);
		}
	}

}
