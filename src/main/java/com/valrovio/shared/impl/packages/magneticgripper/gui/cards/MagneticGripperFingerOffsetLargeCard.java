/*
 * Large card shown when the small finger card is expanded for one tool slot. It holds a single
 * MagneticGripperSetFingerOffsetCard, stacks that card's view in a vertical flow layout and
 * forwards update() to it. Its title matches the small card's, indexed by tool slot.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class MagneticGripperFingerOffsetLargeCard extends CardView {
    /**
     * Valid tool indices are 0 to 2. Any other index makes getTitle throw.
     */
    final String[] titleIndexArray = { "", " (1)", " (2)"};
    final int toolIndex;
    final NodeView page;
    final Style style;

    final MagneticGripperSetFingerOffsetCard setFingerCard;

    MagneticGripperFingerOffsetLargeCard(NodeView page, int index) {
        toolIndex = index;
        this.page = page;
        this.style = page.getStyle();
        view = style.createLargeView();
        setLayout( new VerticalFlowLayout(0.0f, 0.0f, 0, 0));

        // The child card is created in the constructor with the same page and index, so its view
        // exists before it is added.
        setFingerCard = new MagneticGripperSetFingerOffsetCard(page, index);
        add(setFingerCard.getView());
    }

    @Override
    public void update() {
        // Only the child card is refreshed, since this card adds no content of its own.
        setFingerCard.update();
    }

    public String getTitle() {
        return I18n.getString( "mg.fingerOffset.title" ) + titleIndexArray[toolIndex];
    }
}
