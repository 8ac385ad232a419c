/*
 * Second advanced card, editing the minimum height, the maximum height and a third double
 * parameter for the program. The two height inputs are kept in fields so that, once both exist,
 * EyeCommon.coupleMinMaxDoubleInputs can link them. All three inputs go into the inputs map, which
 * update refills from the Eyebox when connected. Forward builds EyeIDStepC with this card as
 * parent.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.inspectiondepth;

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

public class EyeIDStepB2 extends StepCardView {

    private final Eyebox eyebox;
    private String programUId;
    private NodeView page;
    /**
     * Held past addContents only for the min/max coupling; the values themselves are loaded
     * through the inputs map.
     */
    private DoubleInput heightMinInput;
    private DoubleInput heightMaxInput;
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

    public EyeIDStepB2(final NodeView page, final StepCardView parent, final String program) {
        super(page, parent, program, FeedType.ADVANCED, new Dimension(10, 12));
        super.setProgramUId(program);
        this.programUId = program;
        this.page = page;
        this.eyebox = new Eyebox(page);

        setTitleActiveIndex(4);

        setHelp("popup.eye.ID_B2.help.message");
        addContents();
        createLeftPanel(eyebox, program, EyeCommon.SUB_IMAGE_SCALE_ID.getModuleName());
    }

    private void addContents() {
        addAdvancedTitle(2,4);
        this.heightMinInput = addDoubleInput(EyeCommon.HEIGHT_MIN, eyebox, inputs);
        this.heightMaxInput = addDoubleInput(EyeCommon.HEIGHT_MAX, eyebox, inputs);
        addDoubleInput(EyeCommon.MAGIC, this.eyebox, this.inputs);

        // Must run after both height inputs are created, since it receives both references; before
        // that point both fields are still null.
        EyeCommon.coupleMinMaxDoubleInputs(heightMinInput, heightMaxInput, EyeCommon.HEIGHT_MIN);
    }

    @Override
    public void update() {
        // Both height inputs are in the inputs map, so loadParameters refills them along with the
        // third value.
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
        // The page and programUId are passed on unchanged, so EyeIDStepC works on the same
        // program.
        return new EyeIDStepC(this.page, this, this.programUId);
    }
}
