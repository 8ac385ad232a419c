/*
 * Wizard card for a clearance value, a priority combo and an ignore-orientation checkbox, each
 * built from an EyeCommon parameter definition into the shared inputs map. On update, while
 * connected, loadParameters refreshes them from the eyebox. Moving forward opens a new step E card
 * for the same program.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.simpleblobdetector;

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

public class EyeSBDStepD extends StepCardView {
    // connection eyebox
    private final Eyebox eyebox;

    // Parameters
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

    private String programUId;

    public EyeSBDStepD(NodeView page, StepCardView parent, String uid) {
        super(page, parent, uid, FeedType.ADVANCED, new Dimension(10, 12));
        // The UID is stored in the base card through setProgramUId and also in this class's field,
        // which getForwardStepView passes to step E.
        super.setProgramUId(uid);
        this.programUId = uid;

        // connection to eyebox
        this.eyebox = new Eyebox(page);

        setTitleActiveIndex(4);
        setHelp("popup.eye.SBD_D.help.message");

        addContents();
    }

    private void addContents() {
        // Numbers this card 5 of 6 advanced steps.
        addAdvancedTitle(5, 6);

        addDoubleInput(EyeCommon.CLEARANCE, eyebox, inputs);

        // priority combo
        addComboInput(EyeCommon.PRIORITY, eyebox, inputs, 2);
        // The combo and the checkbox both take the extra argument 2 and use the same inputs map as
        // the clearance input.
        addCheckboxInput(EyeCommon.IGNORE_ORIENTATION, eyebox, inputs, 2);
    }


    @Override
    public void update() {
        // Nothing reloads while the eyebox is unreachable.
        if (eyebox.checkConnection()) {
            super.update();
            // load parameters and populate the eye inputs
            loadParameters(inputs, eyebox);
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        // Builds a new final step card with this card as parent.
        return new EyeSBDStepE(super.getPage(), this, programUId);
    }
}
