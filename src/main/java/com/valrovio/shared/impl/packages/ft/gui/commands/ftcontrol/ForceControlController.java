/*
 * Controls one force-control program node: it keeps the node's ForceControlData and emits the
 * robot script for it. On creation it adds a trajectory child node if the node has no children
 * yet. generateScript wraps the children's script between a start call, built from the data's
 * per-axis selections, values and gains, and a stop call. Each isDefined check also walks the
 * node's subtree and hands this node's data model to any path child. On CB3 the header title is
 * shortened to fit.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.FtProductResources;
import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbPathInterface;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryService;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.impl.units.time.Time;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.Arrays;
import java.util.Locale;

public class ForceControlController extends Controller implements IControllerHasNodeViewTitle {

    /**
     * Used only in getNodeViewTitle on CB3 to set the length of a shortened title: 10 - 3 = 7
     * characters before "...".
     */
    private int titleLengthLimitOnCB3 = 10;
    private ForceControlData data;

    /**
     * Argument order here must match getControlStartScript's format call. The %.3f fields print
     * three decimals, for example keep_force 0.5 gives 0.500.
     */
    public final static String FT_CONTROL_START_SCRIPTFORMAT =
            "ft_ftcontrol_start(ft_select = %s, ft_values = %s, frameID = %d, frameRPY = %s, gainP = %s, gainI = %s, gainD = %s, speed_variation = %.3f, keep_force = %.3f, auto_keep_force = %s, keep_torque = %.3f, auto_keep_torque = %s, point_mode = %s)";

    public final static String FT_CONTROL_STOP_SCRIPT = "ft_ftcontrol_stop()";

    public final static String WAIT_TIMEOUT_SCRIPTFORMAT = "on_wait_ms(%d)";

    /**
     * Constructor.
     * 
     * @param apiProvider
     *            the program API provider
     * @param view
     *            the view associated with this controller
     * @param model
     *            model
     */
    public ForceControlController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        // The data wrapper is built before insertTrajectoryChild, and the ApiProvider passed to
        // the superclass supplies the program model used there.
        super(new ApiProvider(apiProvider, model), view);
        data = new ForceControlData(model);
        insertTrajectoryChild();
    }

    /**
     * Adds a trajectory node only when this node has no children, so a node that already has
     * children is not given a second one. A TreeStructureException is logged and the node is left
     * without the child.
     */
    protected void insertTrajectoryChild() {
        ProgramModel programModel = getApi().getProgramModel();
        ProgramNodeFactory nf = programModel.getProgramNodeFactory();
        TreeNode root = programModel.getRootTreeNode(this);
        if (root.getChildren().isEmpty()) {
            URCapProgramNode trajectory = nf.createURCapProgramNode(CbTrajectoryService.class);
            try {
                root.addChild(trajectory);
            } catch (TreeStructureException e) {
                Log.severe(e);
            }
        }
    }

    @Override
    public String getTitle() {
        return data.getControlNodeName();
    }

    /**
     * Always reports the node as defined. It also pushes this node's data model to any path
     * children, so they are updated on every check.
     */
    @Override
    public boolean isDefined() {
        makeAvailableToHandguidePathChildren();
        return true;
    }

    /**
     * With no tool checker nothing is written, not even the children. Screenshot mode writes a
     * shutter script and then the children. Otherwise the children are written between start and
     * stop only when the force/torque product is needed; if not, only ft_missing() is written and
     * the children are skipped.
     */
    @Override
    public void generateScript(ScriptWriter writer) {
        ToolChecker tc = InstallController.getInstance().getToolChecker();
        if (tc != null) {
            if (Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript("ft", "control"));
                writer.writeChildren();
            } else if (FtProductResources.needed(tc)) {
                generateControlScript(writer);
            } else {
                writer.appendLine("ft_missing()");
            }
        }
    }

    protected void generateControlScript(ScriptWriter writer) {
        writer.appendLine(getControlStartScript());
        writer.writeChildren();
        writer.appendLine(getControlStopScript());
    }

    /**
     * Starts control, waits for the installation's timeout and then stops, with no children in
     * between. A timeout of 0 becomes 1 minute, so 60 s gives on_wait_ms(60000); a timeout of 5 s
     * gives on_wait_ms(5000).
     */
    public void generateControlTestScript(ScriptWriter writer) {
        writer.appendLine(getControlStartScript());
        int timeOut_sec = InstallController.getInstance().ftInstallData.getTimeout();
        if (timeOut_sec == 0) {
            /* If 0 it is set to 1 minute by default */
            timeOut_sec = (int) Measurement.from(Time.MINUTE, 1).getAs(Time.SECOND);
        }
        int timeout_ms = (int) Measurement.from(Time.SECOND, timeOut_sec).getAs(Time.MILLISECOND);

        writer.appendLine(String.format(WAIT_TIMEOUT_SCRIPTFORMAT, timeout_ms));
        writer.appendLine(getControlStopScript());
    }

    /**
     * Fills the arrays for the six axes, where indices 0 to 2 take the force gains and 3 to 5 take
     * the torque gains. The frame rotation is fixed at zero, speed variation at 0 and point mode
     * at false, while the frame, keep values and auto flags come from the data.
     */
    protected String getControlStartScript() {
        // Parameters used in .script call
        boolean[] ft_select = new boolean[6];
        double[] ft_values = new double[6];
        int frameID = data.getFrameID();
        double[] frameRPY = {0, 0, 0};
        double[] gainP = new double[6];
        double[] gainI = new double[6];
        double[] gainD = new double[6];
        double speedVariation = 0;

        double keepForce = data.getKeepForceInDecFraction();
        boolean autoKeepForce = data.getAutoKeepForce();
        double keepTorque = data.getKeepTorqueInDecFraction();
        boolean autoKeepTorque = data.getAutoKeepTorque();
        boolean pointMode = false;

        // Construct force and gain data
        for (int i = 0; i < 6; i++) {
            ft_select[i] = data.getAxisSelected(i);
            ft_values[i] = data.getFTValue(i);
            if (i < 3) {
                gainP[i] = data.getForceGainP();
                gainI[i] = data.getForceGainI();
                gainD[i] = data.getForceGainD();
            } else {
                gainP[i] = data.getTorqueGainP();
                gainI[i] = data.getTorqueGainI();
                gainD[i] = data.getTorqueGainD();
            }
        }
        return getControlStartScript(ft_select, ft_values, frameID, frameRPY, gainP, gainI, gainD, speedVariation,
                keepForce, autoKeepForce, keepTorque, autoKeepTorque, pointMode);
    }

    /**
     * Locale.US keeps a decimal point in the %.3f fields on any default locale. Each array is
     * written in Arrays.toString form, for example [0.0, 0.0, 0.0]. The booleans pass through
     * Common helpers instead.
     */
    public static String getControlStartScript(boolean[] ft_select, double[] ft_values, int frameID, double[] frameRPY,
            double[] gainP, double[] gainI, double[] gainD, double speedVariation, double keepForce,
            boolean autoKeepForce, double keepTorque, boolean autoKeepTorque, boolean pointMode) {
        return String.format(Locale.US, FT_CONTROL_START_SCRIPTFORMAT, Common.bools2s(ft_select),
                Arrays.toString(ft_values), frameID, Arrays.toString(frameRPY), Arrays.toString(gainP),
                Arrays.toString(gainI), Arrays.toString(gainD), speedVariation, keepForce, Common.b2s(autoKeepForce),
                keepTorque, Common.b2s(autoKeepTorque), Common.b2s(pointMode));
    }

    protected String getControlStopScript() {
        return FT_CONTROL_STOP_SCRIPT;
    }

    /**
     * On CB3, a name with a space after its first character is cut to its first word. If that word
     * is longer than 12 characters it becomes its first 7 characters plus "...", so a 20-letter
     * word shows as 7 letters and "...". A name with no space, or one starting with a space, is
     * kept whole.
     */
    @Override
    public String getNodeViewTitle() {
        String title = data.getControlNodeName();
        if (Common.isCB3()) {
            if (title != null && !title.isEmpty() && title.indexOf(" ") > 0) {
                title = title.substring(0, title.indexOf(" "));
                if (title.trim().length() > 12) {
                    title = title.substring(0, titleLengthLimitOnCB3 - 3) + "...";
                }
            }
        }

        return title;
    }

    public ForceControlData getData() {
        return data;
    }

    protected void makeAvailableToHandguidePathChildren() {
        TreeNode me = getApi().getProgramModel().getRootTreeNode(this);
        me.traverse(childrenVisitor);
    }

    /**
     * Called by traverse for each URCap program node visited under this node, passing every one of
     * them to giveMyReferenceToChild.
     */
    protected ProgramNodeVisitor childrenVisitor = new ProgramNodeVisitor() {
        @Override
        public void visit(URCapProgramNode programNode, int index, int depth) {
            giveMyReferenceToChild(programNode);
        }
    };

    /**
     * getAs throws ClassCastException when the child is not a CbPathInterface; that case is
     * ignored on purpose, while any other failure is logged.
     */
    protected void giveMyReferenceToChild(URCapProgramNode child) {
        try {
            CbPathInterface path = child.getAs(CbPathInterface.class);
            path.setAncestorFtControlDataModel(getApi().getModel());
        } catch (ClassCastException e) {
            // do nothing, node not a CbPathInterface.
        } catch (Exception e) {
            Log.severe(e);
        }
    }

}
