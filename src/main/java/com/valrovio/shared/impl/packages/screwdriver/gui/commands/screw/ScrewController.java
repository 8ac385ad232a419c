/*
 * Builds the sd_tighten script call for a screw node. Force, torque and timeout come from the
 * inherited sd and tod data, and the screwing length from a ScrewingLengthData over the same data
 * model. The node is defined only if the screwing length is within range, the torque is above zero
 * and the base error check passes.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.screw;

import com.valrovio.shared.impl.packages.screwdriver.data.ScrewingLengthData;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.base.SDControllerBase;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

public class ScrewController extends SDControllerBase {

    private static final String scriptCommandTemplate = "on_return = sd_tighten(z_force_n = %s, screwing_length_mm = %s, torque_nm = %s, tool_index = %s, timeout_ms = %s)";
    /**
     * Built over the same DataModel that the base class receives.
     */
    private final ScrewingLengthData sld;

    public ScrewController(
            final ProgramAPIProvider apiProvider,
            final NodeView view,
            final DataModel data) {
        super(new ApiProvider(apiProvider, data), view);
        sld = new ScrewingLengthData(data);
    }

    @Override
    public String getNodeViewTitle() {
        return ScrewService.getTitle();
    }

    @Override
    public boolean isDefined() {
        return isScrewingLengthOk() && sd.getTorque() > 0 && checkErrors();
    }

    /**
     * Returns true when the stored screwing length lies between the two bounds of
     * SCREWING_LENGTH_MIXMAX.
     */
    private boolean isScrewingLengthOk() {
        final double v = sld.getScrewingLength();
        final double[] minmax = ScrewingLengthData.SCREWING_LENGTH_MIXMAX;
        // Both bounds are inclusive, so a length equal to minmax[0] or minmax[1] is accepted.
        return v >= minmax[0] && v <= minmax[1];
    }

    @Override
    protected String getScreenshotScriptPrefix() { return "screw_"; }

    @Override
    protected String getScript(final int toolIndex) {
        return String.format(scriptCommandTemplate,
                sd.getForce_int(),
                sld.getScrewingLength_mm(),
                sd.getTorque(),
                toolIndex,
                tod.getTime_ms());
    }
}
