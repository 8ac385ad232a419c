/*
 * Turns a grit changer program node's stored settings into one robot script call, and ties the
 * node's readiness and titles to that data. The constructor wraps the data model in
 * SdrGritChangerData and gives a node with no children a comment child. isDefined, generateScript
 * and the title methods all read through getData. generateScript checks the last known tool
 * configuration first and only then builds the call from GRIT_CHANGER_SCRIPTFORMAT. That call
 * needs the setup pose to be set, which isDefined also demands.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.gritchanger;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.sander.data.SdrGritChangerData;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.util.Locale;

public class SdrGritChangerController extends Controller implements IControllerHasNodeViewTitle {

    /**
     * Wraps the same DataModel handed to the constructor; every setting this class reads goes
     * through it.
     */
    private SdrGritChangerData data;

    /**
     * This is the format String of the grit changer program node script.
     */
    public static final String GRIT_CHANGER_SCRIPTFORMAT = "on_return = sdr_grit_changer(" +
            "setup_pose = %s, " +
            "orientation = %d, " +
            "action = %s, " +
            "safety_removal = %s, " +
            "safety_pick_up = %s, " +
            "five_hole = %s, " +
            "grit_rem_frc = %.1f, " +
            "grit_pick_frc = %.1f, " +
            "warning_height = %.4f, " +
            "elevation_height = %.4f, " +
            "tcp_speed = %.4f, " +
            "num_retry = %d" +
            ")";


    /**
     * Wraps the action in double quotes so it reaches the script as a string literal, e.g. an
     * action value X becomes "X".
     */
    public static final String GRIT_CHANGER_ACTION_SCRIPTFORMAT = "\"%s\"";

    public SdrGritChangerController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view);
        data = new SdrGritChangerData(model);

        String comment = I18n.getString("sdr.gritchanger.comment");
        CommentNode commentNode = apiProvider.getProgramAPI().getProgramModel().getProgramNodeFactory().createCommentNode().setComment(comment);
        TreeNode root = apiProvider.getProgramAPI().getProgramModel().getRootTreeNode(this);
        try {
            // Only a node without children gets the comment, so a node whose tree already holds
            // children, including an earlier comment, gets no second one.
            if (root.getChildren().isEmpty()) {
                root.addChild(commentNode);
            }
        } catch (TreeStructureException e) {
            // Failures are logged rather than thrown, so the controller is still built, just
            // without the comment child.
            Log.severe("Unable to insert Comment Node as a child of a Grit Changer Node. ", e);
        } catch (Exception ex) {
            Log.severe(ex);
        }
    }

    @Override
    public boolean isDefined() {
        // No errors
        if (!(ToolChecker.isLatestActive() && (ToolChecker.getLatest().sdr() > 0))) {
            return false;
        }

        //Ensure the Grit Changer location is set in the node
        return getData().getGritChangerSetupPose() != null;
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        // Load the last known tool configuration.
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        // With no tool checker, nothing at all is written for this node, not even its children.
        if (tc != null) {
            // In screenshot mode the fixed shutter script replaces the real call, and children are
            // still emitted after it.
            if (Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript("sdr", "grit_changer"));
                writer.writeChildren();
            } else if (!tc.cb() || !(tc.sdr() > 0) || !(tc.hex() > 0)) {
                if (!(tc.sdr() > 0)) {
                    writer.appendLine("sdr_missing()");
                } else if (!(tc.hex() > 0)) {
                    writer.appendLine("hex_missing()");
                } else {
                    writer.appendLine("cb_missing()");
                }
            } else {
                generateGritChangerScript(writer);
            }
        }
    }

    /**
     * The call is written before the children, so child nodes come after on_return has been
     * assigned.
     */
    private void generateGritChangerScript(ScriptWriter writer) {
        writer.appendLine(getGritChangerScript());
        writer.writeChildren();
    }

    private String getGritChangerScript() {

        SdrGritChangerData data = getData();

        String actionType = String.format(GRIT_CHANGER_ACTION_SCRIPTFORMAT, data.getGritChangerAction());
        // Locale.US keeps the decimal separator a dot whatever the default locale, e.g. a removal
        // force of 12.34 renders as 12.3 and a warning height of 0.015 as 0.0150. The pose is
        // converted to metres and radians first. Orientation and retry count fill %d slots, so
        // their getters must return integer types or String.format throws. five_hole is always
        // false.
        return String.format(Locale.US, GRIT_CHANGER_SCRIPTFORMAT,
                Common.doubles2pose(data.getGritChangerSetupPose().toArray(Length.Unit.M, Angle.Unit.RAD)),
                data.getGritChangerOrientationForScript(),
                actionType,
                Common.b2s(data.getGritChangerIsSafetyRemove()),
                Common.b2s(data.getGritChangerIsSafetyPick()),
                Common.b2s(false),
                data.getGritChangerRemovalForce(),
                data.getGritChangerPickForce(),
                data.getGritChangerSizeWarningThreshold(),
                data.getGritChangerElevationHeight(),
                data.getGritChangerTcpSpeed(),
                data.getGritChangerNumberOfRetry());
    }

    @Override
    public String getTitle() {
        SdrGritChangerData data = getData();
        return data.getNodeName();
    }

    @Override
    public String getNodeViewTitle() {
        SdrGritChangerData data = getData();
        return data.getNodeName();
    }

    public SdrGritChangerData getData() {
        return data;
    }

    /**
     * True when the stored action does not include picking up a grit.
     */
    public boolean isOnlyRemove() {
        return !getData().getGritChangerActionPickIncluded();
    }

    /**
     * True when a pick is included or safety removal is enabled; only a remove-only action without
     * safety removal gives false.
     */
    public boolean isUnsuccessfulNeeded() {
        return !isOnlyRemove() || getData().getGritChangerIsSafetyRemove();
    }

}
