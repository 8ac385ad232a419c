/*
 * Groups four information cards (seek, autolevel, smart grip and offset) into one large titled
 * view. Each card builds its own small view from the shared page, and that view is added to the
 * large view. update passes refresh requests on to the child cards.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class MagneticGripperInfoLargeView extends CardView {

    private Style style;
    private MagneticGripperSeekInfoCard seekInfo;
    private MagneticGripperAutolevelInfoCard autolevelInfo;
    private MagneticGripperOffsetInfoCard offsetInfo;
    private MagneticGripperSmartGripInfoCard smartGripInfo;

    public MagneticGripperInfoLargeView(IGuiCommon page) {

        style = page.getStyle();

        view = style.createLargeView();
        seekInfo = new MagneticGripperSeekInfoCard(page);
        autolevelInfo = new MagneticGripperAutolevelInfoCard(page);
        offsetInfo = new MagneticGripperOffsetInfoCard(page);
        smartGripInfo = new MagneticGripperSmartGripInfoCard(page);
        // The order of these add calls sets the on-screen order: seek, autolevel, smart grip, then
        // offset, which differs from the construction order.
        view.add(seekInfo.getView());
        view.add(autolevelInfo.getView());
        view.add(smartGripInfo.getView());
        view.add(offsetInfo.getView());
    }

    @Override
    public void update() {
        // Refreshes the child cards in the order listed; the view itself holds no state to update.
        smartGripInfo.update();
        seekInfo.update();
        autolevelInfo.update();
        smartGripInfo.update();
    }

    @Override
    public String getTitle() {
        return I18n.getString("mg.info.title");
    }

}
