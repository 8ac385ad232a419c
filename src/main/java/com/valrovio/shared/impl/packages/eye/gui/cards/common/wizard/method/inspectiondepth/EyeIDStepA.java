/*
 * Builds the basic card of the inspection-depth wizard, where the conformity tolerance and match
 * values for one program on the Eyebox are edited. Forward saves through the save action. The
 * advanced button opens EyeIDStepB1, which gets this card as its parent. Each refresh checks the
 * connection, starts the program, then reloads the lights and the input values.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.inspectiondepth;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeLightsComponent;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class EyeIDStepA extends StepCardView {

    private final Eyebox eyebox;
    /**
     * Filled by each addDoubleInput call in addContents and read back by loadParameters in update,
     * keyed by parameter.
     */
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();
    private String programUId;

    public EyeIDStepA(final NodeView page, final StepCardView parent, final String program) {
        super(page, parent, program, FeedType.ADVANCED, new Dimension(10, 12));
        this.programUId = program;
        super.setProgramUId(this.programUId);
        this.eyebox = new Eyebox(page);

        setTitleActiveIndex(4);

        // Forward runs the save action for this program; getForwardStepView returns null, so no
        // next card is built here.
        setGoForwardsListener(getSaveAction(eyebox, program));

        // The advanced card is built once, in the constructor, with this card as its parent.
        setGoToAdvancedStepView(new EyeIDStepB1(page, this, program));

        advancedBtnSetVisible(true);

        setHelp("popup.eye.ID_A.help.message");
        addContents();

        createLeftPanel(eyebox, program, EyeCommon.SUB_IMAGE_SCALE_ID.getModuleName());
    }

    private void addContents() {
        addWrappedText(I18n.getString("eye.program.II.main.help"), new Dimension(2,1));
        addEmptyRow();
        addDoubleInput(EyeCommon.CONFORMITY_TOLERANCE, this.eyebox, this.inputs);
        addDoubleInput(EyeCommon.MATCH, this.eyebox, this.inputs);
    }

    @Override
    public void update() {
        // When the connection check fails, nothing is refreshed and the card keeps the values it
        // already shows.
        if (eyebox.checkConnection()) {
            // The program is started first, so the update, light and parameter calls below all run
            // after it.
            eyebox.startProgram(this.programUId);
            super.update();
            EyeLightsComponent.updateLights(this.eyebox, null, this.programUId);
            loadParameters(this.inputs, this.eyebox);
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        return null;
    }
}
