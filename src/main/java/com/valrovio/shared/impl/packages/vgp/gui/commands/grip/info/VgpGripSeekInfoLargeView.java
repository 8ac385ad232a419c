/*
 * Large info view that stacks the seek card and the auto-level card in one panel. Update forwards
 * to both cards. Each card hides itself unless the capability matches its own value, so at most
 * one of them is visible after an update.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class VgpGripSeekInfoLargeView extends CardView {
    private Style style;
    private VgpSeekInfoCard seekInfo;
    private VgpGripAutolevelInfoCard autolevelInfo;

    public VgpGripSeekInfoLargeView(IGuiCommon page) {
        this.style = page.getStyle();
        this.view = style.createLargeView();
        seekInfo = new VgpSeekInfoCard(page);
        autolevelInfo = new VgpGripAutolevelInfoCard(page);
        view.add(seekInfo.getView());
        view.add(autolevelInfo.getView());
    }

    @Override
    public void update() {
        seekInfo.update();
        autolevelInfo.update();
    }

    @Override
    public String getTitle() {
        return I18n.getString("vgp.grip.info.title");
    }
}
