/*
 * Large info view that holds a single target-vacuum setting card. It adds that card's view to its
 * own large view at construction and passes each update on to the card. Its title is the same grip
 * info title shared by the other grip info views.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class VgpGripTargetVacuumInfoLargeView extends CardView {

    private Style                         style;
    private VgpTargetVacuumSettingInfoCard vgpTargetVacuumSettingInfoCard;

    public VgpGripTargetVacuumInfoLargeView(IGuiCommon page) {
        this.style = page.getStyle();
        this.view = style.createLargeView();
        vgpTargetVacuumSettingInfoCard = new VgpTargetVacuumSettingInfoCard(
                page);
        view.add(vgpTargetVacuumSettingInfoCard.getView());
    }

    @Override
    public void update() {
        vgpTargetVacuumSettingInfoCard.update();
    }

    @Override
    public String getTitle() {
        return I18n.getString("vgp.grip.info.title");
    }
}
