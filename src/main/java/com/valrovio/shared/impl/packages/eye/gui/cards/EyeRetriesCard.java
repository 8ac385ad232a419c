/*
 * Shows a card of three mutually exclusive retry choices, each a radio button beside a label, with
 * the middle row carrying a positive time input limited to 1 to 999. Clicking a button records an
 * undoable change that stores its index as the retries selection in the node's model, then
 * refreshes the whole page, whose update() call reselects the stored button and refreshes the time
 * input.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EyeRetriesCard extends CardView{

    final Style      style;
    final NodeView   page;
    final Dimension  cardSpan = new Dimension(1, 2);
    /**
     * The grid is 6 columns by 16 rows for a card spanning 1x2, and the three rows use heights 3,
     * 5 and 3, so 11 of the 16 rows.
     */
    final Dimension  cardGrid = new Dimension(6, 16);

    /**
     * These are indexed by the stored retries selection, in the order the rows are created: once,
     * timed, forever.
     */
    JRadioButton[]   buttons = new JRadioButton[3];
    ButtonGroup      buttonGroup;

    NumberInput      timeInput;

    public EyeRetriesCard(NodeView page) {
        this.page = page;
        this.style = page.getStyle();

        view = style.createSmallView(getTitle(), 2);
        createButtonsArea();
    }

    @Override
    public void update() {

        int selection = getData().getRetriesSelection();

        // The stored selection must be 0, 1 or 2, because it indexes the three-element array
        // directly. The ButtonGroup then clears the other two buttons.
        buttons[selection].setSelected(true);

        timeInput.update();
    }

    @Override
    public  String  getTitle() {
        return I18n.getString("eye.retries.title");
    }

    private void createButtonsArea() {
        
        buttonGroup = new ButtonGroup();

        createButton(0, new JLabel(I18n.getString("eye.retries.once")          ), 3);
        timeInput = new NumberInput(page, style, "eyes-retries-time", Conversion.Unit.Time, 1.0);
        timeInput.setPositiveOnly(true);
        timeInput.setValidator(1.0, 999.0);
        JPanel timePanel = (JPanel) style.createNumberInputArea(timeInput, I18n.getString("eye.retries.time"), style.getSizeInCardGrid(cardGrid.width - 1, 3, cardGrid, cardSpan)).getValue0();
        createButton(1, timePanel, 5);

        createButton(2, new JLabel(I18n.getString("eye.retries.forever")       ), 3);

    }

    private void createButton(int index, JComponent labelPanel, int height) {

        // Each row splits the 6 columns into 1 for the radio button and 5 for its label, and both
        // take the row's height.
        Dimension radioSize = style.getSizeInCardGrid(1, height, cardGrid, cardSpan);
        Dimension labelSize = style.getSizeInCardGrid(cardGrid.width - 1, height, cardGrid, cardSpan);
        Dimension panelSize = style.getSizeInCardGrid(cardGrid.width, height, cardGrid, cardSpan);

        JPanel panel = style.createSection(0, 0f, 0f, 0, 0);
        panel.setPreferredSize(panelSize);

        JRadioButton radioButton = new JRadioButton("");
        radioButton.setPreferredSize(radioSize);
        radioButton.addActionListener(createAction(index));
        buttons[index] = radioButton;
        buttonGroup.add(radioButton);

        labelPanel.setPreferredSize(labelSize);
        
        panel.add(radioButton);
        panel.add(labelPanel);
        add(panel);
    }

    private ActionListener createAction(int index) {

        return new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The index goes through the undo/redo recorder so the change can be undone.
                // page.update() runs afterwards so every card, this one included, redraws from the
                // new model value.
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {

                    @Override
                    public void executeChanges() {
                            getData().setRetriesSelection(index);
                    }
                });

                page.update();
            }
        };
    }

    EyeLocateData getData() {
        // A fresh wrapper is built on each call over the page's current model, so the card caches
        // no model state.
        return new EyeLocateData(page.getApi().getModel());
    }

}
