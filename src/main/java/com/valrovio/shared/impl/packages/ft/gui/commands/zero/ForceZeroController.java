/*
 * Backs a program node that emits a single force_zero script call and is always defined. Script
 * output depends on the install controller's tool checker. Nothing is written without a checker, a
 * shutter script is written in screenshot mode, and the force_zero line is written when
 * FtProductResources.needed accepts the checker. Otherwise a missing-device call is written. The
 * device prefix comes from getDeviceName, so a subclass can retarget both the shutter and the
 * missing-device output.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.zero;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.FtProductResources;
import com.valrovio.shared.impl.packages.ft.data.ForceZeroData;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class ForceZeroController extends Controller implements IControllerHasNodeViewTitle {

    private ForceZeroData data;
    private final static String ZERO_SCRIPT_FORMAT = "force_zero(%s)";

    public ForceZeroController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view);
        data = new ForceZeroData(model);
    }

    @Override
    public boolean isDefined() {
        // The node needs no configuration, so it is always reported as defined.
        return true;
    }

    @Override
    public String getTitle() {
        return data.getNodeName();
    }

    @Override
    public String getNodeViewTitle() {
        return data.getNodeName();
    }

    @Override
    public void generateScript(ScriptWriter writer) {
        ToolChecker toolChecker = InstallController.getInstance().getToolChecker();
        if (toolChecker != null) {
            if (Common.screenshot()) {
                writer.appendRaw(ScriptLoader.getShutterScript(getDeviceName(), "zero"));
            }
            else {
                if (FtProductResources.needed(toolChecker)) {
                    generateZeroScript(writer);
                } else {
                    // Tool check error for the developer
                    writer.appendLine(getDeviceName() + "_missing()");
                }
            }
        }
    }

    /**
     * Overridable device prefix. With the default, the fallback line reads ft_missing() and the
     * shutter script is requested for "ft".
     */
    protected String getDeviceName(){
        return "ft";
    }

    private void generateZeroScript(ScriptWriter writer) {
        // Fills the single placeholder with Common.b2s(true), producing one line of the form
        // force_zero(...).
        writer.appendLine(String.format(ZERO_SCRIPT_FORMAT, Common.b2s(true)));
    }
}
