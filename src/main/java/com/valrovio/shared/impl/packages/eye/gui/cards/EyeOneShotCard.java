/*
 * Builds a small card with a single check box for one-shot detection and an info icon. The check
 * box is bound to the "oneShotKey" setting and starts from EyeLocateData.oneShotDefault. Pressing
 * the icon opens the "popup.eye.one_shot_info" dialog. The constructor builds all components first
 * and then queues update() on the Swing event thread, so the check box is synced with stored data
 * only after construction has finished.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Triplet;

public class EyeOneShotCard extends CardView {
    final Style style;
    final NodeView page;

    //UI Components
    private CheckBox oneShotCheckBox;

    public EyeOneShotCard(NodeView page) {
        this.page = page;
        this.style = page.getStyle();

        view = style.createSmallView(getTitle());

        // The card spans 1x2 and its space is treated as an 8x6 grid; every getSizeInCardGrid call
        // below asks for 8 columns by 1 row of it.
        Dimension cardSpan = new Dimension(1, 2);
        Dimension cardGrid = new Dimension(8, 6);

        // One shot detection
        oneShotCheckBox = new CheckBox(page, style, "oneShotKey", EyeLocateData.oneShotDefault);
        String text = I18n.getString("eye.enable");
        Triplet<Box, CheckBox, JLabel> triplet = style.createCheckboxArea(oneShotCheckBox, text, style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));
        // Only the first element of the triplet, the Box, is added to the card; the CheckBox and
        // label elements are not used here.
        add((Component) triplet.getValue0());

        // info button
        Dimension iconSize = style.getSizeInCardGrid(8, 1, cardGrid, cardSpan);
        // Height is fixed at 25 whatever the grid gives; addInfoButton then raises any side below
        // 20 up to 20.
        iconSize.height = 25;
        add(addInfoButton(page, iconSize));

        // Deferred rather than called directly, so update runs after the constructor has returned
        // and the card is fully built.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    @Override
    public void update() {
        oneShotCheckBox.update();
    }

    @Override
    public String getTitle() {
        return I18n.getString("eye.oneshotdetection");
    }

    /**
     * Builds a new EyeLocateData from the page model on every call; nothing is cached.
     */
    public EyeLocateData getEyeLocateData() {
        return new EyeLocateData(page.getApi().getModel());
    }

    private JPanel addInfoButton(NodeView view, Dimension size) {
        // Mutates the Dimension passed in, so the caller's object changes too; for example a width
        // of 15 becomes 20, while 25 stays 25.
        size.width = size.width < 20 ? 20 : size.width;
        size.height = size.height < 20 ? 20 : size.height;

        JPanel panel = new JPanel(new BorderLayout());
        Style.setDebugBorder(panel);
        panel.setPreferredSize(size);

        JLabel button = new JLabel();
        // LINE_END pushes the icon to the trailing edge of the full-width panel.
        panel.add(button, BorderLayout.LINE_END);
        Image infoImage = U.getImage("/images/common/info_icon_25x25.png");
        button.setIcon(new ImageIcon(infoImage));

        // A plain JLabel has no click action of its own, so a mouse listener is used; the dialog
        // opens on press, not on release.
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                BasicDialog.show("popup.eye.one_shot_info");
            }
        });

        return panel;
    }
}
