/*
 * First of four advanced cards in the inspection-depth wizard, holding the color-information
 * checkbox and the match percentage for the program. It is created by EyeIDStepA as the target of
 * its advanced button. On forward it builds an EyeIDStepB2 with itself as parent, handing on the
 * same page and program id. update reloads the inputs only while the Eyebox connection holds.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.inspectiondepth;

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

public class EyeIDStepB1 extends StepCardView {

    private final Eyebox eyebox;
    private String programUId;
    /**
     * Kept only so getForwardStepView can give the next card the same page.
     */
    private NodeView page;
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

    public EyeIDStepB1(final NodeView page, final StepCardView parent, final String program) {
        super(page,parent, program, FeedType.ADVANCED, new Dimension(10, 12));
        super.setProgramUId(program);
        this.programUId = program;
        this.page = page;
        this.eyebox = new Eyebox(page);

        setTitleActiveIndex(4);

        setHelp("popup.eye.ID_B1.help.message");
        addContents();
        createLeftPanel(eyebox, program, EyeCommon.SUB_IMAGE_SCALE_ID.getModuleName());
    }

    private void addContents() {
        // The pair reads as step 1 of 4; B2, C and D pass 2, 3 and 4 with the same total.
        addAdvancedTitle(1,4);
        addEmptyRow();

        addCheckboxInput(EyeCommon.USE_COLOR_INFORMATION, eyebox, inputs, 2);
        addDoubleInput(EyeCommon.MATCH_PERCENTAGE, eyebox, inputs);
    }

    @Override
    public void update() {
        // Without a connection the inputs are left as they are.
        if (eyebox.checkConnection()) {
            super.update();
            loadParameters(this.inputs, this.eyebox);
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        // A new EyeIDStepB2 is built on every forward request, each with its own inputs map and
        // Eyebox.
        return new EyeIDStepB2(this.page, this, this.programUId);
    }
}
