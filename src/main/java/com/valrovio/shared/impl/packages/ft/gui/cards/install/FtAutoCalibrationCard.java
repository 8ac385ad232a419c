/*
 * Builds a small card with one checkbox bound to FtInstallData.DISABLE_CALIBRATION_POPUP. The card
 * is shown only when HexProductResources.needed accepts the page's view-update tool checker.
 * Checking the box opens a yes/no dialog. The dialog callback then sets the checkbox back to false
 * if the answer is false, so the box stays checked only after a true result. The card refreshes
 * the checkbox only while it is needed.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.install;

import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.ft.data.FtInstallData;
import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;

import org.javatuples.Triplet;

public class FtAutoCalibrationCard extends CardView {

    NodeView page;
    Style style;

    private final CheckBox disableCalibrationCheckBox;

    /**
     * Maximum popup size handed to YesNoDialog.show each time the confirmation dialog opens.
     */
    private static final int POPUP_MAX_WIDTH = 400;
    private static final int POPUP_MAX_HEIGHT = 135;

    public FtAutoCalibrationCard(NodeView page) {
        this.page = page;
        style = page.getStyle();
        view = style.createSmallView(getTitle());

        // Handling the checkboxes

        Dimension viewSize = view.getPreferredSize();
        // The checkbox area is 30 narrower than the view's preferred width and 50 high. For
        // example, a 300-wide view gives a 270x50 area.
        viewSize.width -= 30;

        Dimension cbAreaSize = new Dimension(viewSize.width, 50);

        disableCalibrationCheckBox = new CheckBox(page, style, FtInstallData.DISABLE_CALIBRATION_POPUP);
        // Field initializers run before the constructor body, so this handler, and the dialogEvent
        // it passes on, are already assigned here.
        disableCalibrationCheckBox.getChange().add(disableCalibrationCheckBoxChange);

        Triplet<Box, CheckBox, JLabel> disableCalibrationArea = style.createCheckboxArea(disableCalibrationCheckBox,
                I18n.getString("ft.installation.ft.calibration.label"), cbAreaSize);

        // Only the Box, the first element of the triplet, is added to the card.
        add(disableCalibrationArea.getValue0());

    }

    @Override
    public String getTitle() {
        return I18n.getString("ft.installation.ft.title");
    }

    @Override
    public void update() {
        boolean needed = needed();

        // The checkbox is only refreshed when the card is needed; otherwise the view is simply
        // hidden.
        if (needed) {
            disableCalibrationCheckBox.update();
        }

        view.setVisible(needed);
    }

    boolean needed() {
        ToolChecker tc = page.getViewUpdateToolChecker();
        return HexProductResources.needed(tc);
    }

    EventHandler<Boolean> disableCalibrationCheckBoxChange = new EventHandler<Boolean>() {
        @Override
        public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
            // Only a change to checked opens the confirmation dialog; unchecking needs no
            // confirmation.
            if (checked) {
                YesNoDialog.show(style, I18n.getString("ft.installation.ft.calibration.popup.title"),
                        I18n.getString("ft.installation.ft.calibration.popup.message"), dialogEvent, POPUP_MAX_WIDTH,
                        POPUP_MAX_HEIGHT);
            }
        }
    };

    YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent() {
        @Override
        public void close(boolean dialogResult) {
            // A false dialog result clears the checkbox again; a true result leaves it checked.
            if (!dialogResult) {
                disableCalibrationCheckBox.set(false);
            }
        }
    };

}
