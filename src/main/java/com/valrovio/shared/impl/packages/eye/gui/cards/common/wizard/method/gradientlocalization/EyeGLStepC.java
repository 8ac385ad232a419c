/*
 * Second advanced page of the gradient localization method. It holds a numeric clearance input and
 * a priority combo box, both registered in inputs and reloaded from the eyebox on each connected
 * update. Going forward builds EyeGLStepD.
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

public class EyeGLStepC extends StepCardView {
    private final Eyebox eyebox;

    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

    public EyeGLStepC(final NodeView page, final StepCardView parent, final String programUId) {
        super(page, parent, programUId, FeedType.ADVANCED, new Dimension(10, 12));
        super.setProgramUId(programUId);
        eyebox = new Eyebox(page);

        setTitleActiveIndex(4);
        setHelp("popup.eye.GL_C.help.message");

        addContents();

        createLeftPanel(eyebox, programUId, EyeCommon.SUB_IMAGE_SCALE_GL.getModuleName());
    }

    private void addContents() {
        addAdvancedTitle(2, 3);

        addDoubleInput(EyeCommon.CLEARANCE, eyebox, inputs);
        // Both inputs go into the same map, so one loadParameters call refreshes them together.
        addComboInput(EyeCommon.PRIORITY, eyebox, inputs, 2);
    }

    @Override
    public void update() {
        // With no connection, the base refresh and the parameter reload are both skipped.
        if (eyebox.checkConnection()) {

            super.update();
            loadParameters(inputs, eyebox);
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        // Page and program id come from the base class getters, since this class keeps no copies
        // of them.
        return new EyeGLStepD(getPage(), this, getProgramUid());
    }

}
