/*
 * Builds a small card with one checkbox, bound to the INSTALL_HIDE_VARS setting, and an expand
 * area that opens a HideVariablesLargeView listing variables that can be hidden. The expand area
 * starts hidden. Both the checkbox change handler and update() call updateVariablesHideAreaPanel,
 * which shows the area exactly when the checkbox is ticked. update() refreshes the checkbox before
 * it derives that visibility, then rebuilds the large view's list.
 */
package com.valrovio.shared.impl.gui.cards.device.variables;

import com.valrovio.shared.impl.data.HideVariablesData;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Triplet;

public class HideVariablesCard extends CardView {

    /**
     * Built once in the constructor and reused; update() forwards to it so its checkbox list is
     * rebuilt with the card.
     */
    private final HideVariablesLargeView variablesLargeView;
    private JPanel variablesHideAreaPanel;
    private CheckBox variablesCheckBox;

    public HideVariablesCard(NodeView page) {
        Style style = page.getStyle();
        this.view = style.createSmallView(this.getTitle());

        variablesLargeView = new HideVariablesLargeView(style, page);


        setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_components));

        Dimension cardGrid = new Dimension(8, 6);
        Dimension cardSpan = new Dimension(1, 1);
        // The checkbox row takes an 8-by-4 block of the 8-by-6 card grid, and the expand area
        // below takes the remaining 8-by-2.
        Dimension halfSize = style.getSizeInCardGrid(8, 4, cardGrid, cardSpan);

        // Hide variables checkbox
        variablesCheckBox = new CheckBox(page, style, HideVariablesData.INSTALL_HIDE_VARS.getKey(), HideVariablesData.INSTALL_HIDE_VARS.getDefault());
        // hideVariablesCheckBoxChange is a field initializer, so it is already assigned when this
        // constructor body runs, even though it is declared further down.
        variablesCheckBox.getChange().add(this.hideVariablesCheckBoxChange);
        String title = I18n.getString("installation.deviceinfo.variablescheckbox");

        Triplet<Box, CheckBox, JLabel> checkBoxAreaPair = style.createCheckboxArea(variablesCheckBox, title, halfSize);
        this.variablesHideAreaPanel = ComponentFactory.getExpandArea(page, variablesLargeView, style.getSizeInCardGrid(8, 2, cardGrid, cardSpan)).getValue0();
        // Stays hidden until a checkbox change or update() applies the stored checkbox value.
        this.variablesHideAreaPanel.setVisible(false);

        add(checkBoxAreaPair.getValue0());
        add(variablesHideAreaPanel);
    }

    EventHandler<Boolean> hideVariablesCheckBoxChange = new EventHandler<Boolean>() {
        @Override
        public void handle(Object s, ISubscribable<Boolean> source, Boolean arg) {
            updateVariablesHideAreaPanel();
        }
    };


    private void updateVariablesHideAreaPanel(){
        // Reads the checkbox's current state, so when syncing from stored data it must run after
        // variablesCheckBox.update().
        this.variablesHideAreaPanel.setVisible(variablesCheckBox.get());
    }

    @Override
    public String getTitle() {
        return I18n.getString("installation.hidevariables.title");
    }

    @Override
    public void update() {
        // The checkbox must load its value before the panel visibility is derived from it.
        variablesCheckBox.update();
        updateVariablesHideAreaPanel();
        variablesLargeView.update();
    }
}
