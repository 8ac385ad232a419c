/*
 * Last wizard card, which shows an offset editor for the program and refreshes it together with
 * the base card. Its forward step loops back to an existing first-step card rather than creating a
 * new one, and goes home when there is none. The UID is set on the base card first, because the
 * offset editor reads it from there while the contents are built.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.simpleblobdetector;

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

public class EyeSBDStepE  extends StepCardView {
    // connection eyebox
    private final Eyebox eyebox;

    // Parameters
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

    // Offsets
    private EyeEditOffset offsets;

    public EyeSBDStepE(NodeView page, StepCardView parent, String uid) {
        super(page, parent, uid, FeedType.ADVANCED, new Dimension(10, 12));
        // Must run before addContents, which creates the offset editor with getProgramUid().
        super.setProgramUId(uid);

        // connection to eyebox
        this.eyebox = new Eyebox(page);

        setTitleActiveIndex(4);

        addContents();
    }

    private void addContents() {
        // Numbers this card 6 of 6, the final advanced step.
        addAdvancedTitle(6, 6);
        // The offset editor is created with the false flag and the STANDARD calibration type, and
        // its panel is added to the content panel.
        offsets = new EyeEditOffset(getPage(), getProgramUid(), false, EyeCommon.EyeCalibrationType.STANDARD);
        getContentPanel().add(offsets.getPanel());
    }

    @Override
    public void update() {
        // While connected, the base card, the parameters and then the offset editor are refreshed,
        // in that order.
        if(eyebox.checkConnection()) {
            super.update();
            // load parameters and populate the eye inputs
            loadParameters(inputs, eyebox);
            // update the offsets
            offsets.update();
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        // go back to the first step of the wizard, or home if it is not found
        CardView stepBasic = this.getParentOfType(EyeSBDStepA.class);
        // If getParentOfType finds an EyeSBDStepA, that existing card is returned, so moving
        // forward goes back to the start of this wizard.
        if (stepBasic != null) {
            return stepBasic;
        }

        // With no such card, the page navigates home and null is returned as the forward view.
        getPage().navigateHome();
        return null;
    }
}
