/*
 * Wraps one TfgFlexibleGripInfoCard inside a large view created with default size and scrolling.
 * update forwards to the card, whose update does nothing.
 */
package com.valrovio.shared.impl.packages.tfg.gui.commands.grip.info;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class TfgFlexibleGripInfoLargeView extends CardView {

    private Style                       style;
    private TfgFlexibleGripInfoCard     tfgFlexibleGripInfoCard;

    public TfgFlexibleGripInfoLargeView(IGuiCommon page) {
        style = page.getStyle();
        view = style.createLargeView(); // use default size and scrolling
        // The card builds its own small view, which is then added to the large view created above.
        tfgFlexibleGripInfoCard = new TfgFlexibleGripInfoCard(page);
        view.add(tfgFlexibleGripInfoCard.getView());
    }

    @Override
    public void update() {
        tfgFlexibleGripInfoCard.update();
    }

    @Override
    public String getTitle() {
        return I18n.getString("tfg.grip.info.title");   // 'info'
    }

}
