/*
 * Lays out the VG release node's screen from cards and keeps their live state running only while
 * the view is open. buildGui stacks a placeholder, the tool index card with a placeholder that
 * stands in for it, the release target card, the gripper image card and the vacuum card. Opening
 * the view repeats the controller's old-data check and starts the two cards' GUI timers; closing
 * cancels them.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.release;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.vg.VgProductResources;
import com.valrovio.shared.impl.packages.vg.gui.commands.cards.VgGripperImageCard;
import com.valrovio.shared.impl.packages.vg.gui.commands.cards.VgVacuumCard;
import com.valrovio.shared.impl.packages.vg.gui.commands.popup.VgOldDataWarningDialog;
import com.valrovio.shared.impl.packages.vg.gui.commands.release.cards.VgReleaseTargetCard;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class VgReleaseView extends NodeView {

    private final ToolIndexCard toolIndexCard = new ToolIndexCard(this).setProductResources(new VgProductResources());
    private final VgReleaseTargetCard vgReleaseTargetCard = new VgReleaseTargetCard(this);
    private final VgVacuumCard       vgReleaseVacuumCard  = new VgVacuumCard(this);
    private final VgGripperImageCard vgGripperImageCard   = new VgGripperImageCard(this);

    public VgReleaseView(final ViewAPIProvider apiProvider) {
        super( new ApiProvider( apiProvider ) );
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected void buildGui() {
        addCard(new PlaceholderCard(this, 1));
        addCard(toolIndexCard);
        //Placeholder shown in place of the tool index card
        addCard(new PlaceholderCard(this, 1).setInPlaceOf(toolIndexCard));
        addCard(vgReleaseTargetCard);
        addCard(vgGripperImageCard);
        addCard(vgReleaseVacuumCard);
    }

    @Override
    public void openView() {
        super.openView();

        //check if there is old value for this command
        try {
            // The controller is fetched through the provider and cast; any failure here, such as a
            // different controller type, is only logged and the view still opens with its timers
            // started.
            VgReleaseController controller = (VgReleaseController) getProvider().get();
            if (controller.getData().hasAnyOldData()) {
                Log.severe("VG Grip has old data!");
                // Queues the controller again even if its constructor already did, so it may sit
                // in the dialog's queue more than once.
                VgOldDataWarningDialog.show(controller);
            }
        } catch (Exception e) {
            Log.severe(e);
        }

        // Started after super.openView and each cancelled in closeView, so the timers run only
        // while the node is shown.
        vgReleaseTargetCard.startGuiTimer();
        vgReleaseVacuumCard.startGuiTimer();
    }

    @Override
    public void closeView() {
        super.closeView();

        vgReleaseTargetCard.cancelGuiTimer();
        vgReleaseVacuumCard.cancelGuiTimer();
    }

    @Override
    public void update(){
        super.update();
        // Only the target card is refreshed beyond what the base update does.
        vgReleaseTargetCard.update();
    }
}
