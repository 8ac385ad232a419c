/*
 * Large info view that holds a single target-channel settings card. It adds that card's view to
 * its own large view when built and forwards every update to the card. Its title is the same grip
 * info title the other grip info views use.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class VgpGripTargetChannelInfoLargeView extends CardView {

    private Style                           style;
    private VgpTargetChannelSettingsInfoCard gripTargetSettingsInfo;

    public VgpGripTargetChannelInfoLargeView(IGuiCommon page) {
        this.style = page.getStyle();
        this.view = style.createLargeView();
        gripTargetSettingsInfo = new VgpTargetChannelSettingsInfoCard(page);
        view.add(gripTargetSettingsInfo.getView());
    }

    @Override
    public void update() {
        gripTargetSettingsInfo.update();
    }

    @Override
    public String getTitle() {
        return I18n.getString("vgp.grip.info.title");
    }
}
