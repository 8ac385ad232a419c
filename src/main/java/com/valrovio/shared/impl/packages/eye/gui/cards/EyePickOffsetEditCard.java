/*
 * Stacks the pick offset card above a camera feed card in a large view, and forwards update to
 * both, feed first. Both cards are built from the same page. EyePickOffsetCard casts that page to
 * EyeProgramBaseView.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class EyePickOffsetEditCard extends CardView {
    final Style style;
    final NodeView page;

    // UI variables
    final EyeCameraFeedCard feed;
    final EyePickOffsetCard offset;

    public EyePickOffsetEditCard(NodeView page) {
        this.page = page;
        this.style = page.getStyle();

        feed = new EyeCameraFeedCard(page);

        view = style.createLargeView();
        view.setLayout(new VerticalFlowLayout(0.f, 0.f, style.spacing_between_cards));

        offset = new EyePickOffsetCard(page);

        // The offset card is added first, so it sits above the feed in the vertical flow.
        add(offset.getView());
        add(feed.getView());
    }

    @Override
    public void update() {
        feed.update();
        offset.update();
    }

    @Override
    public String getTitle() {
        return I18n.getString("eye.pickOffsetEdit.title");
    }
}
