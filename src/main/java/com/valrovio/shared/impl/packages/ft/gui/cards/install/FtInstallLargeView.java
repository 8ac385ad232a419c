/*
 * Builds the large FT installation view as a vertical stack of five cards: handguide settings, HEX
 * gravity, auto-calibration popup, and the two RG2FT proximity cards. update() forwards to every
 * card in a fixed order, and each card sets its own visibility. rg2ftProximityUpdateNeeded is true
 * when at least one RG2FT gripper type is counted by the page's view-update tool checker.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.install;

import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.impl.packages.rg2ft.gui.cards.proximity.Rg2ftProximityCalibrationCard;
import com.valrovio.shared.impl.packages.rg2ft.gui.cards.proximity.Rg2ftProximityValuesCard;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class FtInstallLargeView extends CardView {
    private final NodeView page;
    private final Style style;

    private final HandguideSettingsCard handguideSettingsCard;
    private final FtGravityCard hexGravityCard;
    private final FtAutoCalibrationCard hexOverloadCard;
    private final Rg2ftProximityValuesCard rg2ftProximityValuesCard;
    private final Rg2ftProximityCalibrationCard rg2ftProximityCalibrationCard;

    public FtInstallLargeView(NodeView page) {
        this.page = page;
        style = page.getStyle();
        view = style.createLargeView();

        // Child card views are stacked top to bottom, separated by the style's spacing between
        // cards.
        setLayout(new VerticalFlowLayout(0f, 0f, style.spacing_between_cards));

        // All cards share the same page. Their views are added below in this order, which is also
        // their order on screen.
        handguideSettingsCard = new HandguideSettingsCard(page);
        hexGravityCard = new FtGravityCard(page);
        hexOverloadCard = new FtAutoCalibrationCard(page);
        rg2ftProximityValuesCard = new Rg2ftProximityValuesCard(page);
        rg2ftProximityCalibrationCard = new Rg2ftProximityCalibrationCard(page);

        // Add cards to view
        add(handguideSettingsCard.getView());
        add(hexGravityCard.getView());
        add(hexOverloadCard.getView());
        add(rg2ftProximityValuesCard.getView());
        add(rg2ftProximityCalibrationCard.getView());
    }

    @Override
    public String getTitle() {
        return I18n.getString("ft.install.title");
    }

    @Override
    public void update() {
        // Every card is updated on each call, even when hidden; each card's own needed() check
        // decides whether it is shown.
        handguideSettingsCard.update();
        hexGravityCard.update();
        hexOverloadCard.update();

        rg2ftProximityValuesCard.update();
        rg2ftProximityCalibrationCard.update();
    }

    public boolean rg2ftProximityUpdateNeeded() {
        ToolChecker tc = page.getViewUpdateToolChecker();
        // Any positive count of RG2FT gripper types makes this true.
        return (tc.getCountOf(Rg2ftProductResources.GRIPPER_TYPES) > 0);
    }

}
