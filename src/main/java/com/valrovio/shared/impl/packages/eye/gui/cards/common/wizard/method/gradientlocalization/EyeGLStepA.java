/*
 * Basic page of the gradient localization method. It shows help text and the left panel, and saves
 * through the go-forwards listener from the base class. It offers an advanced path that starts at
 * EyeGLStepB, continues to EyeGLStepC and EyeGLStepD, and ends back at this step.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.gradientlocalization;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeLightsComponent;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

public class EyeGLStepA extends StepCardView {
    private final Eyebox eyebox;
    /**
     * Kept so update can restart the same program on the eyebox.
     */
    private String programUId;

    public EyeGLStepA(final NodeView page,
                      final StepCardView parent,
                      final String programUId) {
        super(page, parent, programUId, FeedType.ADVANCED, new Dimension(10, 12));

        this.programUId = programUId;
        super.setProgramUId(programUId);
        this.eyebox = new Eyebox(page);
        setTitleActiveIndex(4);

        setGoForwardsListener(getSaveAction(eyebox, programUId));
        // The advanced step is built once here, with this step as its parent, which lets
        // EyeGLStepD find its way back to this page.
        setGoToAdvancedStepView(new EyeGLStepB(page, this, programUId));
        super.advancedBtnSetVisible(true);

        //set custom help
        addEmptyRow();
        addWrappedText(I18n.getString("eye.program.GL.main.help"), new Dimension(2, 3));

        createLeftPanel(eyebox, programUId, EyeCommon.SUB_IMAGE_SCALE_GL.getModuleName());
    }

    @Override
    public void update() {
        if (eyebox.checkConnection()) {
            // When connected, the program is started before the base refresh and the lights update
            // for the same program.
            eyebox.startProgram(programUId);
            super.update();
            EyeLightsComponent.updateLights(eyebox, null, programUId);
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        // Null because forward is handled by the save listener set in the constructor.
        return null;
    }

}
