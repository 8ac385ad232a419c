/*
 * Builds a small handguide settings card with a checkbox bound to FtInstallData.LATCH and a
 * timeout input bound to FtInstallData.TIMEOUT. The card is visible only when
 * FtProductResources.needed accepts the page's view-update tool checker. update() refreshes both
 * inputs only in that case.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.install;

import com.valrovio.shared.impl.packages.ft.FtProductResources;
import com.valrovio.shared.impl.packages.ft.data.FtInstallData;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.IntegerInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;

import org.javatuples.Triplet;

public class HandguideSettingsCard extends CardView {

    NodeView page;

    /**
     * getTitle resolves this key, and because it is static it is usable from the constructor
     * before any instance fields are set.
     */
    public static final String titleKey = "installation.handguide";

    /**
     * The whole triplet is kept so that update() can reach the checkbox through getValue1().
     */
    final Triplet<Box, CheckBox, JLabel> latch;

    /**
     * Input field for setting the timeout.
     */
    private final IntegerInput timeoutInput;

    public HandguideSettingsCard(NodeView page) {
        this.page = page;
        Style style = page.getStyle();
        view = style.createSmallView(getTitle());

        setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_in_cards.width, 0));

        Dimension viewSize = view.getPreferredSize();
        // Four in-card spacing widths are taken off the preferred width before the two areas are
        // sized.
        viewSize.width -= 4 * style.spacing_in_cards.getWidth();

        // Heights follow the same split as FtInstallCard. For example, a view height of 200 gives
        // a checkbox area of 82 and an input area of 200-82-30 = 88.
        Dimension checkboxAreaSize = new Dimension(viewSize.width, viewSize.height / 2 - 18);

        Dimension inputAreaSize = new Dimension(viewSize.width, viewSize.height - checkboxAreaSize.height - 30);

        latch = style.createCheckboxArea(
                new CheckBox(page, style, FtInstallData.LATCH.getKey(), FtInstallData.LATCH.getDefault()),
                I18n.getString("installation.handguide.requirehold"), checkboxAreaSize);

        // Timeout settings
        timeoutInput = new IntegerInput(page, style, Units.TIME.getDefault(), FtInstallData.TIMEOUT);
        // The timeout is bound to FtInstallData.TIMEOUT, the same setting FtInstallCard's timeout
        // input edits, and is shown with the style's default input width.
        InputArea timeoutInputArea = new InputArea(style, timeoutInput, I18n.getString("installation.timeout"),
                inputAreaSize);
        timeoutInputArea.setInputFieldWidth(style.default_input_width_mult);

        add(latch.getValue0());
        add(timeoutInputArea.getAreaPanel());
    }

    @Override
    public void update() {
        boolean needed = needed();

        // Both inputs are refreshed from their data only when the card is needed; otherwise the
        // view is hidden as it is.
        if (needed) {
            timeoutInput.update();
            latch.getValue1().update();
        }

        view.setVisible(needed);
    }

    boolean needed() {
        ToolChecker tc = page.getViewUpdateToolChecker();
        return FtProductResources.needed(tc);
    }

    @Override
    public String getTitle() {
        return I18n.getString(titleKey);
    }

}
