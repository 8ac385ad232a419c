/*
 * Shared controller logic for screwdriver program nodes. The constructor reads four data holders
 * from the node's model. On the node's first creation it adds a localized comment child and marks
 * the node initialized, so later loads skip this. Script generation resolves the selected tool
 * index to a device slot, then writes one of three things: a screenshot prefix, the subclass's
 * script line followed by the children, or on_missing() when that slot holds no screwdriver.
 * checkErrors reads the toolbar status for the same kind of slot and backs the attach controller's
 * defined check.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.base;

import com.valrovio.shared.impl.data.InitializeData;
import com.valrovio.shared.impl.data.TimeoutData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.data.ScrewData;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarController;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;

public abstract class SDControllerBase extends Controller implements IControllerHasNodeViewTitle {
    /**
     * Title suffixes indexed by the selected tool index; they are used only with more than one
     * screwdriver, so the selection must be 0, 1 or 2 there.
     */
    private final String[] titleIndexArray = new String[] {"", " [1]", " [2]"};

    protected final ToolIndexData tiData;
    protected final ScrewData sd;
    protected final TimeoutData tod;
    private final InitializeData id;

    public SDControllerBase(ApiProvider api, NodeView view) {
        super(api, view);

        DataModel model = api.getModel();

        id = new InitializeData(model);
        tiData = new ToolIndexData(model);
        sd = new ScrewData(model);
        tod = new TimeoutData(model);

        // The initialized flag is stored in the data model, so reopening a saved node does not add
        // another comment.
        if (!id.getInitialized()) {
            insertComment();
            id.setInitialized();
        }
    }

    private void insertComment() {
        // Only called if the skill is being inserted for the first time.
        ProgramModel programModel = getApi().getProgramModel();
        ProgramNodeFactory nf = programModel.getProgramNodeFactory();
        // The tree node for this contribution, so the comment becomes this node's child.
        TreeNode root = programModel.getRootTreeNode(this);

        CommentNode comment = nf.createCommentNode();
        comment.setComment(I18n.getString("sd.add_actions_comment"));
        try {
            root.addChild(comment);
        } catch (TreeStructureException e) {
            Common.log(e);
        }
    }

    @Override
    public String getTitle() {
        String titleIndex = titleIndexArray[0];
        ToolChecker tc = ToolChecker.getLatestOrConfig();
        // E.g. with two screwdrivers and selection 2 the title ends in " [2]"; with one
        // screwdriver no suffix is added.
        if (tc.screwdriver() > 1) {
            titleIndex = titleIndexArray[tiData.get()];
        }
        return getNodeViewTitle() + titleIndex;
    }

    /*** Get the text written instead of the script when taking screenshots.*/
    protected abstract String getScreenshotScriptPrefix();

    /*** Get the actual script sent to the UR Script.*/
    protected abstract String getScript(int index);

    @Override
    public void generateScript(ScriptWriter writer) {
        // Nothing is written when the node is not defined or no tool checker is installed.
        if (this.isDefined()) {
            ToolChecker tc = InstallController.getInstance().getToolChecker();
            if (tc != null) {
                // Maps the user's selection to the actual device slot among screwdriver device
                // types.
                int index = tc.getToolIndex(ScrewdriverProductResources.DEVICE_TYPES, tiData.get());
                if (Common.screenshot()) {
                    writer.appendRaw(getScreenshotScriptPrefix());
                } else if (ProductUtilities.containsMatchingDeviceType(tc.getData().getDeviceAtSlot(index).getMatchingDeviceType(), ScrewdriverProductResources.DEVICE_TYPES)) {
                    writer.appendLine(getScript(index));
                    try {
                        // Children are written right after the command; when this is unsupported,
                        // the catch logs that the Play button path is in use.
                        writer.writeChildren();
                    } catch (UnsupportedOperationException e) {
                        Common.log("Using Play button");
                    }
                } else {
                    writer.appendLine("on_missing()");
                }

            }
        }
    }

    public boolean checkErrors() {
        // Without an active tool checker the node is never defined.
        if (!ToolChecker.isLatestActive())
            return false;

        ToolChecker tc = ToolChecker.getLatest();
        // get correct tool index
        int index = tc.getToolIndex(ScrewdriverProductResources.DEVICE_TYPES, tiData.get());
        int s = ScrewdriverToolbarController.getStatus(index);
        // Status bits 4, 8, 256 and 512 block; e.g. status 8 gives false, while status 2 gives
        // true because only these four bits are tested.
        return (s & 4) == 0 && (s & 8) == 0 && (s & 256) == 0 && (s & 512) == 0;
    }
}
