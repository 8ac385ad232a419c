/*
 * Wizard card with four numeric inputs, blob min/max and height min/max, each tied to a parameter
 * definition from EyeCommon and registered in the shared inputs map. The blob pair and the height
 * pair are each coupled, using the max parameter's definition for the pair. On update, while
 * connected, the base class's loadParameters fills the card from the inputs map. Moving forward
 * opens a new step D card.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.simpleblobdetector;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class EyeSBDStepC extends StepCardView {
    // connection eyebox
    private final Eyebox eyebox;

    // program UID
    private String programUId;


    // UI components
    private DoubleInput blobMinInput, blobMaxInput, heightMinInput, heightMaxInput;


    // Parameters
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();


    public EyeSBDStepC(NodeView page, StepCardView parent, String uid) {
        // Narrower than steps B2 and B3, at 10 by 12.
        super(page, parent, uid, FeedType.ADVANCED, new Dimension(10, 12));

        // connection to eyebox
        this.eyebox = new Eyebox(page);
        this.programUId = uid;

        setTitleActiveIndex(4);
        setHelp("popup.eye.SBD_C.help.message");


        addContents();
    }

    private void addContents() {
        // Numbers this card 4 of 6 advanced steps.
        addAdvancedTitle(4, 6);

        // Each addDoubleInput call gets the same eyebox and inputs map, so update later reloads
        // all four inputs through it.
        blobMinInput = addDoubleInput(EyeCommon.BLOB_MIN, eyebox, inputs);
        blobMaxInput = addDoubleInput(EyeCommon.BLOB_MAX, eyebox, inputs);
        heightMinInput = addDoubleInput(EyeCommon.HEIGHT_MIN, eyebox, inputs);
        heightMaxInput = addDoubleInput(EyeCommon.HEIGHT_MAX, eyebox, inputs);

        // couple max-min
        EyeCommon.coupleMinMaxDoubleInputs(blobMinInput, blobMaxInput, EyeCommon.BLOB_MAX);
        // The height pair is coupled like the blob pair above it, with the max parameter's
        // definition for the pair.
        EyeCommon.coupleMinMaxDoubleInputs(heightMinInput, heightMaxInput, EyeCommon.HEIGHT_MAX);
    }

    @Override
    public void update() {
        // Without a connection neither the base refresh nor the parameter load runs.
        if(eyebox.checkConnection()) {
            super.update();
            // load parameters and populate the eye inputs
            super.loadParameters(inputs, eyebox);
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        return true;
    }

    @Override
    protected CardView getForwardStepView() {
        // A new step D card is created on each forward move; it gets this program UID and has this
        // card as parent.
        return new EyeSBDStepD(super.getPage(), this, programUId);
    }
}
