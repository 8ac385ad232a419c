/*
 * Shows a modal, borderless dialog with a title, a caller-supplied text pane, an image decoded
 * from a Base64 string and a close button. The dialog and the caller's callback live in static
 * fields, so one dialog is open at a time. show builds the dialog only when none exists, and close
 * runs the callback, disposes the dialog and clears both fields so the next show can build a new
 * one. Building happens on the calling thread, while making the dialog visible is posted to the
 * Swing event queue.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.apache.ws.commons.util.Base64;
import org.javatuples.Pair;

public class EyeInfoImageDialog {

    /**
     * Callback whose close runs when the dialog is closed; the base method does nothing, so
     * callers override it to react.
     */
    public static class DialogEvent {

        public void close() {
        }

    }

    /**
     * Set by show and cleared by close; show and close both test it to decide whether a dialog is
     * open.
     */
    static JDialog staticDialog;
    static DialogEvent dialogEvent;
    static final String WARNING_IMAGE_PATH = "/images/warning.png";

    /**
     * A call made while a dialog is open is ignored, including its event, though the image string
     * is still decoded first.
     */
    public static synchronized void show(final DialogEvent event,
                                         String imageString, final JTextPane message) {
        BufferedImage image = decodeToImage(imageString);

        final Style style = Style.getDefault();
        final String titleText = I18n.getString("popup.eye.infoimage.title");
        final String closeButtonText = I18n.getString("general.close");

        if (staticDialog == null) {


            staticDialog = createDialog(style, titleText, message, closeButtonText, image);

            dialogEvent = event;
            // A modal dialog's setVisible(true) blocks until the dialog is hidden, so posting it
            // lets show return and release its lock at once.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    staticDialog.setVisible(true);
                }
            });
        }
    }

    private static JDialog createDialog(final Style style, final String titleText, final JTextPane message, final String closeButtonText, final BufferedImage image) {

        JDialog dialog = new JDialog();
        dialog.setModal(true);
        dialog.setUndecorated(true);

        int maxWidth = 448;
        final Font FONT = new JLabel().getFont();

        final Pair<Box, JLabel> titleBox = style.createWrappedText(titleText, maxWidth);
        final Dimension titleDimension = new Dimension(maxWidth, 20);
        titleBox.getValue1().setFont(FONT.deriveFont(Font.BOLD));
        titleBox.getValue0().setPreferredSize(titleDimension);

        final JPanel textPanel = style.createSection(FlowLayout.CENTER, 0.5f, 0);

        textPanel.add(titleBox.getValue0());
        textPanel.add(message);

        // The image is scaled to 448 by 252, the same width as the title text, and the label is
        // fixed to that size.
        java.awt.Image img = image.getScaledInstance(448, 252, Image.SCALE_SMOOTH);
        final JLabel imageLabel = new JLabel(new ImageIcon(img));
        imageLabel.setPreferredSize(new Dimension(448, 252));

        final JPanel imagePanel = style.createSection(FlowLayout.CENTER, 0.5f, 0);
        imagePanel.add(imageLabel);

        final JButton closeButton = new JButton(closeButtonText);
        closeButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent event) {
                close();
            }
        });

        final JPanel buttonPanel = style.createSection(FlowLayout.LEFT, 0, 0);
        buttonPanel.add(closeButton);

        final JPanel panel = style.createSmallView();

        int panelWidth = 600;
        int panelHeight = 450;
        // E-series devices get a 600 by 500 panel instead of 600 by 450.
        if (Common.isESeries()) {
            panelHeight = 500;
        }

        LayoutManager layout = new VerticalFlowLayout(0.5f, 0, 0);
        panel.setPreferredSize(new Dimension(panelWidth, panelHeight));

        panel.setLayout(layout);
        panel.add(textPanel);
        panel.add(imagePanel);
        panel.add(buttonPanel);

        // Center the dialog on the screen
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: on a 1920 by 1080 screen a 600 by 450 panel gives dialogX 660 and dialogY 315.
        int dialogX = scrSize.width / 2 - panel.getPreferredSize().width / 2;
        int dialogY = scrSize.height / 2 - panel.getPreferredSize().height / 2;

        dialog.setBounds(dialogX, dialogY, panel.getPreferredSize().width,
                panel.getPreferredSize().height);

        dialog.getContentPane().add(panel);
        return dialog;
    }

    /**
     * Package-private so other classes here can close the dialog; with no dialog open it does
     * nothing. The callback runs before the dialog is disposed.
     */
    static void close() {
        if (staticDialog != null) {
            if (dialogEvent != null) {
                dialogEvent.close();
            }
            dialogEvent = null;
            staticDialog.dispose();
            staticDialog = null;
        }
    }


    /**
     * Decodes the Base64 text, then reads the bytes with ImageIO; any exception is logged and null
     * is returned, and ImageIO also returns null for bytes in a format it cannot read.
     */
    private static BufferedImage decodeToImage(String imageString) {

        BufferedImage image = null;
        byte[] imageByte;
        try {
            imageByte = Base64.decode(imageString);
            ByteArrayInputStream bis = new ByteArrayInputStream(imageByte);
            image = ImageIO.read(bis);
            bis.close();
        } catch (Exception e) {
            Log.severe(e);
        }
        return image;
    }

}
