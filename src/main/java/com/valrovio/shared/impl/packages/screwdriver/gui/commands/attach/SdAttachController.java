/*
 * Program node controller for the screwdriver attach step. The base class builds the shared data
 * from the node's model. The node counts as defined only when the base class's status check finds
 * no blocking bit. This class supplies the single script line and the screenshot prefix that the
 * base class's script generation writes.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.attach;

import com.valrovio.shared.impl.packages.screwdriver.gui.commands.base.SDControllerBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

/*** Insert SdAttach command controller.
 *** Generates the sd_attach script call with the configured force, tool index and timeout. */
public class SdAttachController extends SDControllerBase {
    /**
     * The three %s slots take, in order, the force, the resolved tool slot and the timeout in
     * milliseconds, and the call's result is stored in on_return.
     */
    private static final String scriptCommandTemplate = "on_return = sd_attach(z_force_n = %s, tool_index = %s, timeout_ms = %s)";

    public SdAttachController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
        super(new ApiProvider(apiProvider, model), view);
    }

    @Override
    public String getNodeViewTitle() {
        return SdAttachService.getTitle();
    }

    @Override
    public boolean isDefined() {
        return checkErrors();
    }

    @Override
    protected String getScreenshotScriptPrefix() {
        return "sd_attach_";
    }

    @Override
    protected String getScript(int index) {
        // index is the slot already resolved by the base class, not the raw selection; e.g. force
        // 20, slot 1 and 5000 ms give sd_attach(z_force_n = 20, tool_index = 1, timeout_ms =
        // 5000).
        return String.format(scriptCommandTemplate,
                sd.getForce_int(), index, tod.getTime_ms());
    }
}
