/*
 * Shows a card that builds the pick program's move tree and lets the user set an approach offset.
 * Pressing the button asks the controller from the page's provider to rebuild its template tree
 * inside one recorded undo step, then switches the label to "regenerate". update() refreshes the
 * offset input and sets the button text and enabled state from the controller. It also shows a
 * warning row whenever the installation's TCP data reports overwriteTcp(). The first update() is
 * queued on the Swing event thread, so it runs after the constructor has built every component.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.eye.data.EyePickData;
import com.valrovio.shared.impl.packages.eye.gui.commands.pick.EyePickController;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class EyeGenerateMovesCard extends CardView {
    final Style style;
    final NodeView page;
    private JButton generateButton;

    private NumberInput approachOffsetInput;
    private JPanel defaultTcpEnabledMessagePanel;
    final String WARNING_IMAGE_PATH = "/images/common/warning.png";

    public EyeGenerateMovesCard(NodeView page) {
        this.page = page;
        this.style = page.getStyle();
        this.view = style.createSmallView(getTitle(), 2);

        view.setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));
        // Every getSizeInCardGrid call below uses this same grid (one column, three rows) and span
        // (one by two), so the offset row, the warning row and its label are all sized from one
        // layout.
        Dimension cardSpan = new Dimension(1, 2);
        Dimension cardGrid = new Dimension(1, 3);

        generateButton = new JButton(I18n.getString("eye.generate"));
        generateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This piece of code handles that in regenerate operation only one undoable
                // operation is added to stack
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        EyePickController controller = (EyePickController)page.getProvider().get();
                        controller.buildTemplateTree();
                        // After a build the tree is no longer empty, so the label becomes
                        // "regenerate" without waiting for the next update().
                        updateButtonText(false);
                    }
                });
            }
        });
        add(generateButton);

        approachOffsetInput = new NumberInput(page, style, "offsetKey", Conversion.Unit.Length, 0.1);
        // Accepted values run from 0 to 0.15 in SI units, which for this length input is 0 to 0.15
        // m (150 mm); setPositiveOnly also refuses negative entries.
        approachOffsetInput.setValidatorSI(0, .15);
        approachOffsetInput.setPositiveOnly(true);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> offsetTriplet = style.createNumberInputArea(approachOffsetInput, I18n.getString("eye.approachoffset"), style.getSizeInCardGrid(1, 1, cardGrid, cardSpan));
        // The tuple holds the outer panel first, then a pair whose Box is the label area; a strut
        // of the standard component spacing is appended to that Box to separate the label from the
        // number field.
        offsetTriplet.getValue1().getValue0().add(Box.createHorizontalStrut(style.spacing_between_components.width));
        add((Component) offsetTriplet.getValue0());
        defaultTcpEnabledMessagePanel = new JPanel(new HorizontalFlowLayout(0, 0, style.zeroDim));
        defaultTcpEnabledMessagePanel.setPreferredSize(style.getSizeInCardGrid(1, 1, cardGrid, cardSpan));
        JLabel warningIcon = new JLabel(getWarningIcon(-1, 20));
        defaultTcpEnabledMessagePanel.add(warningIcon);
        JLabel defaultTcpEnabledMessage = style.createHtmlLabel(I18n.getString("eye.defaultTcpEnabledMessage"), false);
        Dimension labelDimensions = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
        // The label is 20 pixels smaller than the grid cell in each direction so it fits beside
        // the icon; a 300×100 cell, for example, gives a 280×80 label.
        defaultTcpEnabledMessage.setPreferredSize(new Dimension(labelDimensions.width - 20, labelDimensions.height - 20));
        defaultTcpEnabledMessagePanel.add(defaultTcpEnabledMessage);
        add(defaultTcpEnabledMessagePanel);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    @Override
    public void update() {
        approachOffsetInput.update();
        EyePickController controller = (EyePickController)page.getProvider().get();
        // A null controller leaves the button text and enabled state as they were, while the
        // offset input and warning row are still refreshed.
        if (controller != null) {
            updateButtonText(controller.isEmpty()); //if it's empty, we show "generate", otherwise we show "regenerate".
            // The button can only be used once the controller reports a pose.
            setEnable(controller.hasPose());
        }
        // The warning row's visibility follows overwriteTcp() on every update, so it appears and
        // disappears without rebuilding the card.
        if (InstallController.getInstance().tcpData.overwriteTcp()) {
            defaultTcpEnabledMessagePanel.setVisible(true);
        } else {
            defaultTcpEnabledMessagePanel.setVisible(false);
        }
    }

    @Override
    public String getTitle() {
        return I18n.getString("eye.moves.title");
    }

    /**
     * A new wrapper over the page's data model is created on each call.
     */
    public EyePickData getEyePickData() {
        return new EyePickData(page.getApi().getModel());
    }

    private void setEnable(boolean enable) {
        generateButton.setEnabled(enable);
    }

    private void updateButtonText(boolean isEmpty) {
        if (isEmpty) {
            generateButton.setText(I18n.getString("eye.generate"));
        } else {
            generateButton.setText(I18n.getString("eye.regenerate"));
        }
    }

    public ImageIcon getWarningIcon(int width, int height) {
        return new ImageIcon(U.getScaledImage(WARNING_IMAGE_PATH, width, height));
    }
}
