/*
 * First of the three advanced pages of the gradient localization method, with three numeric inputs
 * and one checkbox. Each input is registered in inputs by its parameter. update reloads those
 * values from the eyebox only when connected. Going forward builds EyeGLStepC.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.gradientlocalization;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class EyeGLStepB extends StepCardView {
    private final Eyebox eyebox;
    private String programUId;
    private NodeView page;

    /**
     * Filled by the add...Input calls in addContents, keyed by parameter; loadParameters reads it
     * on each connected update.
     */
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

    public EyeGLStepB(final NodeView page, final StepCardView parent, final String programUId) {
        super(page, parent, programUId, FeedType.ADVANCED, new Dimension(10, 12));
        super.setProgramUId(programUId);
        this.programUId = programUId;
        this.page = page;
        eyebox = new Eyebox(page);

        setTitleActiveIndex(4);
        setHelp("popup.eye.GL_B.help.message");

        addContents();

        createLeftPanel(eyebox, programUId, EyeCommon.SUB_IMAGE_SCALE_GL.getModuleName());
    }

    private void addContents() {
        // Across the advanced pages these arguments run 1, 2 and 3, with the second fixed at 3.
        addAdvancedTitle(1, 3);

        addDoubleInput(EyeCommon.REQUIRED_SCOREM, eyebox, inputs);
        addDoubleInput(EyeCommon.CUTOFF_ADJUSTMENT, eyebox, inputs);
        addDoubleInput(EyeCommon.EFFORT, eyebox, inputs);
        addCheckboxInput(EyeCommon.USE_COLOR_INFORMATION, eyebox, inputs, 2);
    }

    @Override
    public void update() {
        if (eyebox.checkConnection()) {
            super.update();
            // Values are reloaded after the base refresh, so each visit shows the eyebox's current
            // parameters.
            loadParameters(inputs, eyebox);
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        // A new EyeGLStepC is built on each request, with this page as its parent and the same
        // program id.
        return new EyeGLStepC(page, this, programUId);
    }

}
