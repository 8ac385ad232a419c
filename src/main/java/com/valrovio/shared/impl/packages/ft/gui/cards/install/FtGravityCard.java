/*
 * Builds a small card with one checkbox bound to FtInstallData.GRAVITY_COMP. The card is visible
 * only when HexProductResources.needed accepts the page's view-update tool checker, and update()
 * refreshes the checkbox from its data only in that case.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.install;

import com.valrovio.shared.impl.packages.ft.data.FtInstallData;
import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;

import org.javatuples.Triplet;

/**
 * FT gravity card in the {@link FtInstallLargeView FT installation view}.
 */
public class FtGravityCard extends CardView {
    NodeView page;

    /**
     * Checkbox for selecting automatic gravity compensation.
     */
    private final CheckBox autoGravityCompensation;

    public FtGravityCard(NodeView page) {
        this.page = page;
        Style style = page.getStyle();
        view = style.createSmallView(getTitle());

        Dimension viewSize = view.getPreferredSize();
        // The checkbox area is 30 narrower than the view's preferred width and 50 high. For
        // example, a 300-wide view gives a 270x50 area.
        viewSize.width -= 30;

        Dimension cbAreaSize = new Dimension(viewSize.width, 50);

        autoGravityCompensation = new CheckBox(page, style, FtInstallData.GRAVITY_COMP);
        Triplet<Box, CheckBox, JLabel> checkboxArea = style.createCheckboxArea(autoGravityCompensation,
            I18n.getString("ft.installation.gravity.compensation"), cbAreaSize);
        add(checkboxArea.getValue0());
    }

    @Override
    public String getTitle() {
        return I18n.getString("ft.installation.gravity");
    }

    @Override
    public void update() {
        boolean needed = needed();

        // The checkbox is refreshed before the view is shown. A card that is not needed is hidden
        // without a refresh.
        if (needed) {
            autoGravityCompensation.update();
        }

        view.setVisible(needed);
    }

    boolean needed() {
        ToolChecker tc = page.getViewUpdateToolChecker();
        return HexProductResources.needed(tc);
    }
}
