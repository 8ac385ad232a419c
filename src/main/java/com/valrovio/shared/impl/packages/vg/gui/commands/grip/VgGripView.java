/*
 * Builds the screen for the vacuum-grip node out of cards for tool index, grip target, gripper
 * image, vacuum and payload. On opening it warns about old grip data, refreshes the cards and
 * starts the target and vacuum GUI timers; closing cancels those timers. The payload card is
 * customised so its workpiece-lost checkbox follows the grip's require-grip setting.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.grip;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.setpayload.SetPayloadCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.vg.VgProductResources;
import com.valrovio.shared.impl.packages.vg.gui.commands.cards.VgGripperImageCard;
import com.valrovio.shared.impl.packages.vg.gui.commands.cards.VgVacuumCard;
import com.valrovio.shared.impl.packages.vg.gui.commands.grip.cards.VgGripTargetCard;
import com.valrovio.shared.impl.packages.vg.gui.commands.popup.VgOldDataWarningDialog;
import com.valrovio.shared.impl.packages.vg.gui.data.VgGripData;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.ViewAPIProvider;

/**
 *Vacuum Grip Program Node View
 */
public class VgGripView extends NodeView {
    private final ToolIndexCard toolIndexCard;
    private final VgVacuumCard vgVacuumCard;
    private final VgGripTargetCard vgTargetCard;
    private final SetPayloadCard setPayloadCard;
    private final VgGripperImageCard vgGripperImageCard;

    public VgGripView(ViewAPIProvider apiProvider) {
        super(new ApiProvider(apiProvider));
        this.toolIndexCard = (new ToolIndexCard(this))
                .setProductResources(new VgProductResources());
        this.vgVacuumCard = new VgVacuumCard(this);
        this.vgGripperImageCard= new VgGripperImageCard(this);
        this.vgTargetCard = new VgGripTargetCard(this);
        // The workpiece-lost checkbox is always shown, labelled with the lost-vacuum text, and
        // cleared on screen whenever it is disabled.
        this.setPayloadCard = new SetPayloadCard(this) {
            @Override
            protected boolean isWorkpieceLostCheckboxNeeded() {
                return true;
            }

            @Override
            protected boolean shouldEnableWorkpieceLostCheckbox() {
                return true;
            }

            @Override
            protected String getWorkpieceLostText() {
                return I18n
                        .getString("vgp.setpayload.lost_vacuum");
            }

            @Override
            protected boolean getWorkpieceLostCheckboxEnable() {
                // Builds a fresh VgGripData over the current model on each call, so the checkbox
                // follows the latest require-grip value.
                VgGripData vgpData =
                        new VgGripData(page.getApi().getModel());
                return vgpData.getRequireGrip();
            }

            @Override
            protected boolean shouldClearVisualIfDisabledWorkpieceLostCheckbox() {
                return true;
            }
        };
    }

    @Override
    public String getTitle() {
        return "";
    }

    // Sets up the structure of the Cards.
    @Override
    protected void buildGui() {
        addCard(toolIndexCard);
        // The placeholder card is set in place of the tool index card.
        addCard(new PlaceholderCard(this, 1).setInPlaceOf(toolIndexCard));
        addCard(vgTargetCard);
        addCard(this.vgGripperImageCard);
        addCard(vgVacuumCard);
        addCard(setPayloadCard);
    }

    // This is invoked when the user enters the View.
    // This handles checking for old data and updating the Cards.
    @Override
    public void openView() {
        super.openView();
        try {
            // Any exception here, including a failed cast, is only logged, so the cards are still
            // refreshed and the timers still started.
            VgGripController controller =
                    (VgGripController) getProvider().get();

            if (controller.getData().hasAnyOldData()) {
                Log.severe("VG Grip has old data!");
                VgOldDataWarningDialog.show(controller);
            }

        } catch (Exception e) {
            Log.severe(e);
        }
        toolIndexCard.update();
        vgTargetCard.update();
        setPayloadCard.update();

        // Timers started here must be cancelled in closeView, or they keep running after the user
        // leaves the view.
        vgTargetCard.startGuiTimer();
        vgVacuumCard.startGuiTimer();
    }

    // This is invoked when the user exits the View.
    @Override
    public void closeView() {
        super.closeView();
        vgTargetCard.cancelGuiTimer();
        vgVacuumCard.cancelGuiTimer();

    }

    @Override
    // Handles the updating of displayed values in the GUI
    public void update() {
        // Only the tool index, target and payload cards are refreshed here; the vacuum and image
        // cards are not updated.
        super.update();
        toolIndexCard.update();
        vgTargetCard.update();
        setPayloadCard.update();
    }
}
