/*
 * Shows modal yes/no confirmation dialogs one at a time, with an optional warning icon, and
 * reports the chosen button to a caller-supplied callback. Every public show overload ends in
 * createAndShowDialog, filling in defaults for missing arguments. If a dialog is already open, the
 * request is retried on a timer every 200 ms until the static slot is free. The buttons call
 * close, which runs the callback, disposes the dialog and clears the shared state so a waiting
 * request can proceed. forceCloseDialog clears the same state without calling the callback.
 */
package com.valrovio.shared.impl.gui.popup;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class YesNoDialog
{
    /**
     * Non-null exactly while a dialog is open, and used by createAndShowDialog as the busy flag.
     */
    static JDialog staticDialog;

    /**
     * The callback for the currently open dialog, cleared whenever that dialog closes.
     */
    static DialogEvent dialogEvent;

    static final String WARNING_IMAGE_PATH = "/images/common/warning.png";

    public static final int DEFAULT_MAX_WIDTH = 300;

    public static final int DEFAULT_MESSAGE_HEIGHT = 90;

    /**
     * Callers subclass this and override close to receive true for the yes button and false for
     * no; the default does nothing.
     */
    public static class DialogEvent
    {
        public void close(boolean dialogResult)
        {
        }
    }

    public static synchronized void show(final Style style, final String titleText, final String messageText,
            final String yesButtonText, final String noButtonText, final DialogEvent event, final int messageWidth,
            final int messageHeight, final boolean showIcon)
    {
        // createAndShowDialog waits itself while another dialog is open
        createAndShowDialog(style, titleText, messageText, yesButtonText, noButtonText, event, messageWidth,
                messageHeight, showIcon);
    }

    public static synchronized void show(final Style style, final String titleText, final String messageText,
            final String yesButtonText, final String noButtonText, final DialogEvent event, final int messageWidth,
            final int messageHeight)
    {
        // createAndShowDialog waits itself while another dialog is open
        createAndShowDialog(style, titleText, messageText, yesButtonText, noButtonText, event, messageWidth,
                messageHeight, true);
    }

    /**
     * Does not block the caller while another dialog is open; the request is scheduled again and
     * this call returns at once.
     */
    private static void createAndShowDialog(final Style style, final String titleText, final String messageText,
            final String yesButtonText, final String noButtonText, final DialogEvent event, final int messageWidth,
            final int messageHeight, final boolean showIcon)
    {
        if (staticDialog != null)
        {
            // Each retry gets a fresh Timer, and cancelling it inside the task lets that timer's
            // thread end after its single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    timer.cancel();
                    // Runs on the timer's thread and repeats the check, so a request keeps
                    // rescheduling itself every 200 ms until staticDialog is cleared.
                    createAndShowDialog(style, titleText, messageText, yesButtonText, noButtonText, event, messageWidth,
                            messageHeight, showIcon);
                }
            }, 200);
            return;
        }

        // The dialog and its callback are stored before display, so close can find both.
        staticDialog = createDialog(style, titleText, messageText, yesButtonText, noButtonText, messageWidth,
                messageHeight, showIcon);
        dialogEvent = event;

        // setVisible on a modal dialog does not return until the dialog is hidden, so it is queued
        // on the Swing event thread instead of blocking the caller.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                staticDialog.setVisible(true);
            }
        });
    }

    /**
     * Uses localized yes/no labels, the default 300 x 90 message size and the icon.
     */
    public static synchronized void show(final Style style, final String titleText, final String messageText,
            final DialogEvent event)
    {
        show(style, titleText, messageText, I18n.getString("general.yes"), I18n.getString("general.no"), event,
                DEFAULT_MAX_WIDTH, DEFAULT_MESSAGE_HEIGHT, true);
    }

    public static synchronized void show(final Style style, final String titleText, final String messageText,
            final DialogEvent event, boolean showIcon)
    {
        show(style, titleText, messageText, I18n.getString("general.yes"), I18n.getString("general.no"), event,
                DEFAULT_MAX_WIDTH, DEFAULT_MESSAGE_HEIGHT, showIcon);
    }

    public static synchronized void show(final Style style, final String titleText, final String messageText,
            final String yesButtonText, final String noButtonText, final DialogEvent event)
    {
        show(style, titleText, messageText, yesButtonText, noButtonText, event, DEFAULT_MAX_WIDTH,
                DEFAULT_MESSAGE_HEIGHT, true);
    }

    public static synchronized void show(final Style style, final String titleText, final String messageText,
            final DialogEvent event, int messageWidth, int messageHeight)
    {
        show(style, titleText, messageText, I18n.getString("general.yes"), I18n.getString("general.no"), event,
                messageWidth, messageHeight, true);
    }

    private static JDialog createDialog(final Style style, final String titleText, final String messageText,
            final String yesButtonText, final String noButtonText, int messageWidth, int messageHeight,
            boolean showIcon)
    {
        final JDialog dialog = new JDialog();
        // Modal and without a frame or title bar; the only ways to close it are the two buttons or
        // forceCloseDialog.
        dialog.setModal(true);
        dialog.setUndecorated(true);

        Font font = new JLabel().getFont();

        Pair<Box, JLabel> titleBox = style.createWrappedText(titleText, messageWidth);
        // The title area keeps the message width but a fixed 20-pixel height.
        Dimension titleDimension = new Dimension(messageWidth, 20);

        titleBox.getValue1().setFont(font.deriveFont(Font.BOLD));
        titleBox.getValue0().setPreferredSize(titleDimension);

        Pair<Box, JLabel> messageBox = style.createWrappedText(messageText, messageWidth);
        Dimension messageDimension = new Dimension(messageWidth, messageHeight);
        messageBox.getValue0().setPreferredSize(messageDimension);

        JPanel textPanel = style.createSection(1, 0.5f, 0);
        textPanel.add(titleBox.getValue0());
        textPanel.add(messageBox.getValue0());

        // The warning image is loaded even when showIcon is false; the flag only decides whether
        // the label is added.
        Image warningImage = U.getScaledImage(WARNING_IMAGE_PATH, -1, 50);
        JLabel warningLabel = new JLabel(new ImageIcon(warningImage));
        warningLabel.setPreferredSize(new Dimension(50, 50));

        JPanel warningPanel = style.createSection(0, 1f, 0);
        if (showIcon)
            warningPanel.add(warningLabel);
        warningPanel.add(textPanel);

        JButton yesButton = new JButton(yesButtonText);
        yesButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Mouse release on either button goes through the static close with that button's
                // result.
                close(true);
            }
        });

        JButton noButton = new JButton(noButtonText);
        noButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                close(false);
            }
        });

        JPanel buttonPanel = style.createSection(0, 0, 0);
        buttonPanel.add(yesButton);
        buttonPanel.add(noButton);

        JPanel panel = style.createSmallView();

        // Leaves 100 pixels around the text in each direction, so the default 300 x 90 message
        // gives a 400 x 190 panel.
        int panelWidth = messageWidth + 100;

        int panelHeight = messageHeight + 100;

        LayoutManager layout = new VerticalFlowLayout(0.5f, 0, 0);

        panel.setPreferredSize(new Dimension(panelWidth, panelHeight));
        panel.setLayout(layout);

        panel.add(warningPanel);
        panel.add(buttonPanel);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog: a 400 x 190 panel on a 1280x800 screen lands at x = 640 - 200 = 440,
        // y = 400 - 95 = 305.
        int x = screenSize.width / 2 - (panel.getPreferredSize().width / 2);
        int y = screenSize.height / 2 - (panel.getPreferredSize().height / 2);

        dialog.setBounds(x, y, panel.getPreferredSize().width, panel.getPreferredSize().height);
        dialog.getContentPane().add(panel);
        return dialog;
    }

    /**
     * Does nothing if no dialog is open, so a second close for the same dialog has no effect.
     */
    static void close(boolean dialogResult)
    {
        if (staticDialog != null)
        {
            if (dialogEvent != null)
            {
                // The callback runs before the dialog is disposed, so it sees the dialog still
                // registered.
                dialogEvent.close(dialogResult);
            }

            dialogEvent = null;
            staticDialog.dispose();
            // Clearing the slot is what lets a pending retry in createAndShowDialog open the next
            // dialog.
            staticDialog = null;
        }
    }

    /**
     * Closes any open dialog without notifying its callback, since the callback is dropped before
     * the dispose.
     */
    public static void forceCloseDialog()
    {
        dialogEvent = null;
        if (staticDialog != null)
        {
            staticDialog.dispose();
        }
        staticDialog = null;
    }
}
