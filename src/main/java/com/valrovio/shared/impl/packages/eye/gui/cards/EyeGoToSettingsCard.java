/*
 * Shows a small card with two icon buttons. One opens the Eye settings card. The other opens the
 * pick offset editor, but only after checking through the Eyebox that the program exists;
 * otherwise it shows a dialog. Both buttons start disabled: enableSettings turns them on or off
 * together, and liveUpdate turns them off whenever the toolbar controller reports no Eye
 * connection. The title depends on whether the card was created for detection or inspection.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.commands.EyeCommandsUtils;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EyeGoToSettingsCard extends CardView implements ILiveUpdatable {
    private final Style style;
    private final Eyebox eyebox;
    private final NodeView page;
    private JButton settingsBtn;
    private JButton offsetsBtn;
    private EyeProcessType programType;

    public EyeGoToSettingsCard(NodeView page, EyeProcessType programType) {
        this.page = page;
        this.style = page.getStyle();
        eyebox = new Eyebox(page);
        this.programType = programType;
        // The card is half the width of a one-by-one card and its full height.
        int width = (int) style.getCardSize(1, 1).getWidth() / 2;
        int height = (int) style.getCardSize(1, 1).getHeight();
        view = style.createSmallView(getTitle(), new Dimension(width, height));
        // Alignment factors of 0.5 centre both buttons within the card.
        view.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, style.zeroDim));

        ImageIcon icon = new ImageIcon(U.getImage("/images/common/node_settings_35x35.png"));
        settingsBtn = new JButton(icon);
        // Each button gets 10 pixels of padding around its icon; the offsets button copies this
        // size so the two match.
        settingsBtn.setPreferredSize(new Dimension(icon.getIconWidth() + 10, icon.getIconHeight() + 10));
        settingsBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (settingsBtn.isEnabled()) {
                    page.navigateTo(new EyeSettingsCard(page));
                }
            }
        });
        settingsBtn.setEnabled(false);
        view.add(settingsBtn);

        JPanel spacer = new JPanel();
        // The gap between the buttons is a tenth of the card width and half its height.
        spacer.setPreferredSize(new Dimension(width / 10, height / 2));
        view.add(spacer);

        ImageIcon iconOffsets = new ImageIcon(U.getImage("/images/commands/eye/offsets.png"));
        offsetsBtn = new JButton(iconOffsets);
        offsetsBtn.setPreferredSize(settingsBtn.getPreferredSize());
        offsetsBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Navigation goes ahead only if the program described by the model's locate data
                // exists on the Eyebox; otherwise a dialog reports that it does not.
                if (EyeCommandsUtils.programExists(getEyeLocateData(), eyebox)) {
                    page.navigateTo(new EyePickOffsetEditCard(page));
                } else {
                    BasicDialog.show("popup.eye.programDoesNotExist");
                }
            }
        });
        offsetsBtn.setEnabled(false);
        view.add(offsetsBtn);

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    @Override
    public void update() {
        // see liveUpdate function
    }

    @Override
    public String getTitle() {
        // Any program type other than DETECTION gets the inspection title.
        if (programType == EyeProcessType.DETECTION) {
            return I18n.getString("eye.detectionSettings.title");
        } else {
            return I18n.getString("eye.inspectionSettings.title");
        }
    }

    /**
     * This is the path that turns the buttons on; liveUpdate can only keep them on or switch them
     * off.
     */
    public void enableSettings(boolean isEnabled) {
        settingsBtn.setEnabled(isEnabled);
        offsetsBtn.setEnabled(isEnabled);
    }

    EyeLocateData getEyeLocateData() {
        return new EyeLocateData(page.getApi().getModel());
    }

    @Override
    public void liveUpdate() {
        // This code keeps the settings enabled only when both conditions are met:
        // - settings button is enabled,
        // - eyes are connected.

        Boolean eyesConnected = EyeToolbarController.isConnected();
        // enabled can only be true when the button is already on, so this check can switch both
        // buttons off but never back on.
        boolean enabled = settingsBtn.isEnabled() && eyesConnected;
        // State is written only when it changes, which avoids repeating setEnabled calls on every
        // live update; the offsets button always follows the settings button.
        if (settingsBtn.isEnabled() != enabled) {
            settingsBtn.setEnabled(enabled);
            offsetsBtn.setEnabled(enabled);
        }
    }
}
