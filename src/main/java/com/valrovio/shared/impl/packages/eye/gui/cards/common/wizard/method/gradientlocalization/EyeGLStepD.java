/*
 * Last advanced page of the gradient localization method. It holds an offset editor for the
 * standard calibration type, refreshed on each connected update. Going forward returns to the
 * EyeGLStepA page found in the parent chain; with none there, it sends the page home.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.gradientlocalization;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeEditOffset;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class EyeGLStepD extends StepCardView {
    private final Eyebox eyebox;
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();
    /**
     * Created in addContents, so update relies on the constructor having run addContents first.
     */
    private EyeEditOffset offsets;

    public EyeGLStepD(final NodeView page, final StepCardView parent, final String programUId) {
        super(page, parent, programUId, FeedType.ADVANCED, new Dimension(10, 12));
        super.setProgramUId(programUId);
        eyebox = new Eyebox(page);

        setTitleActiveIndex(4);

        addContents();

        createLeftPanel(eyebox, programUId, EyeCommon.SUB_IMAGE_SCALE_GL.getModuleName());
    }

    private void addContents() {
        addAdvancedTitle(3, 3);

        // The calibration type is fixed to STANDARD here, whatever type a calibration wizard may
        // have chosen elsewhere.
        offsets = new EyeEditOffset(getPage(), getProgramUid(), true, EyeCommon.EyeCalibrationType.STANDARD);
        getContentPanel().add(offsets.getPanel());
    }


    @Override
    public void update() {
        if (eyebox.checkConnection()) {

            super.update();
            loadParameters(inputs, eyebox);
            // Offsets are refreshed after the base refresh and the parameter reload, and only when
            // connected.
            offsets.update();
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        // Return to the basic step if it is in the chain, otherwise go home
        CardView stepBasic = getParentOfType(EyeGLStepA.class);
        if (stepBasic != null) {
            return stepBasic;
        }
        // Navigation happens here as a side effect; returning null then leaves the base class with
        // no step to show.
        getPage().navigateHome();
        return null;
    }

}
