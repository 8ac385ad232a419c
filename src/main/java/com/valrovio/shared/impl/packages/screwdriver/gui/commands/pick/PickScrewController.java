/*
 * Builds the sd_pick script call for a pick-screw node. Force, screw length and timeout come from
 * the inherited sd and tod data, and the tool index is handed in by the base class. The node
 * counts as defined only when a screw length above zero is set and the base error check passes.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.pick;

import com.valrovio.shared.impl.packages.screwdriver.gui.commands.base.SDControllerBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

public class PickScrewController extends SDControllerBase {

    /**
     * The slots are filled in order: force, screw length in mm, tool index, then timeout in ms.
     */
    private static final String scriptCommandTemplate = "on_return = sd_pick(z_force_n = %s, screw_length_mm = %s, tool_index = %s, timeout_ms = %s)";

    public PickScrewController(
            final ProgramAPIProvider apiProvider,
            final NodeView view,
            final DataModel data) {
        super(new ApiProvider(apiProvider, data), view);
    }

    @Override
    public String getNodeViewTitle() {
        return PickScrewService.getTitle();
    }

    @Override
    public boolean isDefined() {
        // Length is tested first, so a zero or negative length makes the node undefined without
        // running checkErrors.
        return sd.getLength() > 0 && checkErrors();
    }

    @Override
    protected String getScreenshotScriptPrefix() { return "pick_screw_"; }

    @Override
    protected String getScript(final int toolIndex) {
        return String.format(scriptCommandTemplate,
                sd.getForce_int(),
                sd.getLength_mm(),
                toolIndex,
                tod.getTime_ms());
    }
}
