/*
 * A stepper card that lays out eye-device parameter inputs in a grid and talks to the device
 * through an Eyebox built from the page. Its inputs are refreshed from the device on each update,
 * but only while the box is connected. The forward step is another card of the same class, so a
 * wizard is a chain of these cards linked by parent.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class EyeStepCardViewTemplate extends StepCardView {

    private final NodeView page;
    private final Eyebox eyebox;

    private static final Dimension COLUMN_AND_ROW_NUMBER = new Dimension(2, 5);
    private static final Dimension PANEL_SIZE = new Dimension(10, 12);

    /**
     * Filled by the add*Input calls in addContents and read by loadParameters in update, so both
     * work on the same controls keyed by parameter.
     */
    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

    public EyeStepCardViewTemplate(NodeView page, StepCardView parent, String programUid ) {
        super( page, parent,programUid, FeedType.STANDARD, PANEL_SIZE, COLUMN_AND_ROW_NUMBER );

        this.page = page;
        // init
        this.eyebox = new Eyebox( page );
        setTitleActiveIndex( 2 );
        // add contents
        addContents();
    }

    private void addContents(){
        addDoubleInput( EyeCommon.EXPOSURE_PARAMETER, this.eyebox, this.inputs );
        addDoubleInput( EyeCommon.EXPOSURE_PARAMETER, this.eyebox, this.inputs );
        addCheckboxInput( EyeCommon.SWAP_HUE, this.eyebox, this.inputs );
        addEmpty( 1, 1 );
        addComboInput( EyeCommon.SYMMETRY, this.eyebox, this.inputs );
    }

    @Override
    public void update(){
        // While disconnected, both the base refresh and the parameter reload are skipped, so the
        // card keeps showing its previous values.
        if( this.eyebox.checkConnection() ){
            super.update();
            loadParameters( this.inputs, this.eyebox );
        }
    }

    @Override
    protected boolean forwardsEnabled(){
        // Stays false when the box is not connected, so forward navigation is only possible with a
        // live connection.
        boolean isValid = false;

        if( this.eyebox.checkConnection() ){
            // template card: forward step is enabled at random
            isValid = (new Random()).nextBoolean();
        }
        return (isValid);
    }

    @Override
    protected CardView getForwardStepView(){
        // Each forward step builds a new card of this class with this card as its parent, reusing
        // the page and program uid, so the chain grows by one card per step.
        return new EyeStepCardViewTemplate( this.page, this, getProgramUid() );
    }
}
