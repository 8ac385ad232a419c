/*
 * Builds the sd_move script call for a move-shank program node. The constructor wraps the platform
 * API and data model in an ApiProvider for the base class. The template is filled with the
 * position from the inherited sd field and a tool index supplied by the base-class caller.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.move_shank;

import com.valrovio.shared.impl.packages.screwdriver.gui.commands.base.SDControllerBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

public class MoveShankController extends SDControllerBase {

    /**
     * The two %s slots are filled in order: the z position in millimetres, then the tool index.
     */
    private static final String scriptCommandTemplate = "on_return = sd_move(z_pos_mm = %s, tool_index = %s)";

    public MoveShankController(
            final ProgramAPIProvider apiProvider,
            final NodeView view,
            final DataModel data) {
        super(new ApiProvider(apiProvider, data), view);
    }

    @Override
    public String getNodeViewTitle() {
        return MoveShankService.getTitle();
    }

    @Override
    public boolean isDefined() {
        // Nothing specific to this node is checked; validity is just the inherited error check.
        return checkErrors();
    }

    @Override
    protected String getScreenshotScriptPrefix() { return "sd_move_"; }

    @Override
    protected String getScript(final int toolIndex) {
        return String.format(scriptCommandTemplate,
                sd.getPos_mm(),
                toolIndex);
    }
}
