/*
 * Shows an expanded card where the user picks whether a gripper's fingers face inward or outward,
 * with one radio button and one picture per direction. The constructor lays out the rows once.
 * update() reads the stored orientation and fingertip type from the shared gripper setup
 * singleton, then refreshes the selection and both pictures on the Swing event thread. Clicking a
 * button hands the write to a background worker, so the remote call does not run on the event
 * thread. Titles combine a translated label with the device name for the tool slot and, when the
 * slot is above 0, the slot number.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingerfacingdirectioning;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingerFacingDirection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipSelection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.gui.TwoFgFingerSettingsWorkExecutor;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImageSelector;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class TwoFgFingerFacingDirectionLargeView extends CardView {
    private final Style style;
    private NodeView page;
    /**
     * Slot of the tool this card edits; it is passed to every read, write and device-name lookup.
     */
    private int toolIndex;
    /**
     * Filled while the rows are built, one entry per direction; update() uses it to find the
     * button that matches the stored orientation.
     */
    private Map<TwoFgFingerFacingDirection, JRadioButton> fingerFacingDirectionToRadioButton = new HashMap<TwoFgFingerFacingDirection, JRadioButton>();
    private ButtonGroup radioButtonGroup;
    private ImageSelector fingerOrientationImageSelector;
    private JPanel selectionPanel;
    /**
     * Picture labels taken from the array built in buildSelectionPanel; update() replaces their
     * icons each time it runs.
     */
    private JLabel imgLabelOutward;
    private JLabel imgLabelInward;

    public TwoFgFingerFacingDirectionLargeView(NodeView page, int actualToolIndex) {
        this.page = page;
        this.style = page.getStyle();
        this.toolIndex = actualToolIndex;
        this.fingerOrientationImageSelector = TwoFgFingerFacingDirectionImage.createFingerOrientationFingertipImageSelector();

        view = style.createLargeView();
        view.setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_cards));

        buildSelectionPanel(view);
    }

    private void buildSelectionPanel(JPanel view) {
        Dimension selectionCardDimension = new Dimension(style.getCardSize(1, 2));
        selectionPanel = style.createSmallView(getSelectionPanelTitle(), selectionCardDimension);
        selectionPanel.setLayout(new GridBagLayout());
        add(selectionPanel);
        selectionPanel.setLayout(new GridBagLayout());

        radioButtonGroup = new ButtonGroup();
        JLabel[] imageLabels = new JLabel[2];
        // Each direction's index must be 1 or 2, because it also indexes the two-slot label array;
        // any other value throws an out-of-range error.
        for (final TwoFgFingerFacingDirection fingerFacingDirection : TwoFgFingerFacingDirection.values()) {
            ActionListener attachmentButtonListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Captures this loop pass's direction together with the card's slot, so each
                    // button writes its own direction.
                    setTwoFgFingerOrientationInBackground(fingerFacingDirection, toolIndex);
                }
            };

            final JRadioButton button = new JRadioButton();
            button.addActionListener(attachmentButtonListener);

            radioButtonGroup.add(button);

            // Converts the one-based direction index to a zero-based array slot, which also serves
            // as the starting row.
            int index = fingerFacingDirection.getFingerFacingDirectionIndex() -1;
            int row = index;

            // Every option after the first gets a spacer row above it
            if(row > 0) {
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.insets = new Insets(5, 0, 5, 0);
                gbc.gridx = 2;
                gbc.gridy = row;
                gbc.weightx = 1;
                selectionPanel.add(new JPanel(), gbc);
                // Example: index 0 stays on row 0; index 1 puts its spacer on row 1 and its button
                // and picture on row 2.
                row++;
            }

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = row;
            gbc.insets = new Insets(0, 10, 0, 0);
            gbc.anchor = GridBagConstraints.WEST;
            selectionPanel.add(button, gbc);
            fingerFacingDirectionToRadioButton.put(fingerFacingDirection, button);

            gbc = new GridBagConstraints();
            imageLabels[index] = new JLabel();

            gbc.gridx = 1;
            gbc.gridy = row;
            gbc.insets = new Insets(0, 10, 0, 0);
            gbc.anchor = GridBagConstraints.WEST;
            selectionPanel.add(imageLabels[index], gbc);
        }

        // Ties array slot 0 to inward and slot 1 to outward, so the inward direction must carry
        // index 1 for each picture to sit beside its own button.
        imgLabelInward = imageLabels[0];
        imgLabelOutward = imageLabels[1];
    }

    private Image getImage(TwoFgFingertipSelection fingertipSelection, TwoFgFingerFacingDirection fingerFacingDirection) {
        // The selector receives only two flags, facing outwards and use aluminium picture; it
        // decides which of the four files they select.
        Image img = fingerOrientationImageSelector.loadImage(
                fingerFacingDirection.isFacingOutwards(),
                fingertipSelection.getUseAluImage()
        );
        return img;
    }

    @Override
    public synchronized void update() {

        ViewTitleUpdater.updateBorderTitle(this.selectionPanel, getSelectionPanelTitle());

        try {
            // Two separate reads of the fingertip data; an RPC failure in either one skips the
            // whole refresh and leaves the previous selection and pictures in place.
            final TwoFgFingerFacingDirection fingerOrientation = data().getFingertipData(toolIndex).fingerOrientation;
            final TwoFgFingertipSelection fingertipSelection = data().getFingertipData(toolIndex).fingertipSelection;
            final JRadioButton radioButton = fingerFacingDirectionToRadioButton.get(fingerOrientation);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // setSelected() fires no action event, so this refresh does not trigger the
                    // listener and does not write the orientation back.
                    if (!radioButton.isSelected()) {
                        radioButton.setSelected(true);
                    }

                    // Both pictures are reloaded so that they follow a change of fingertip
                    // material even when the orientation is unchanged.
                    imgLabelOutward.setIcon(
                            new ImageIcon(
                                    getImage(
                                            fingertipSelection,
                                            TwoFgFingerFacingDirection.FINGERS_FACE_OUTWARD
                                    )
                            )
                    );

                    imgLabelInward.setIcon(
                            new ImageIcon(
                                    getImage(
                                            fingertipSelection,
                                            TwoFgFingerFacingDirection.FINGERS_FACE_INWARD
                                    )
                            )
                    );
                }
            });
        }
        catch (TwoFgRpcException e) {
            Log.severe(e);
        }
    }

    private void setTwoFgFingerOrientationInBackground(final TwoFgFingerFacingDirection fingerOrientation, final int toolIndex) {
        // Runs the remote write off the event thread; the result is always null and unused, and
        // the pictures are not refreshed here but on the next update().
        SwingWorker<Boolean, Integer> worker = new SwingWorker<Boolean, Integer>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    Log.info("Starting setFingerOrientation");

                    data().setTwoFgFingerOrientation(fingerOrientation, toolIndex);
                    Log.info("FingerOrientation set to " + fingerOrientation);
                } catch (TwoFgRpcException e) {
                    // A failed write is logged and reported with the device-unavailable dialog;
                    // the clicked button stays selected.
                    Log.severe(e);
                    DeviceUnavailableDialog.show();
                }
                return null;
            }
        };

        TwoFgFingerSettingsWorkExecutor.execute(worker);
    }

    @Override
    public String getTitle() {
        // Joins the translated label and the device name with a single space and leaves out the
        // slot number, unlike the bordered panel title.
        StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString("twofg.finger_orientation")).append(" ").append(getDeviceName());

        return sb.toString();
    }

    private String getSelectionPanelTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString("twofg.finger_orientation")).append(" - ").append(getDeviceName());

        // Example: slot 2 with device name "G" gives the label, then " - G (2)"; slot 0 gets no
        // bracket.
        if (toolIndex > 0) {
            sb.append(" (").append(toolIndex).append(")").toString();
        }

        return sb.toString();
    }

    private String getDeviceName() {
        // Returns an empty string when the slot has no device, when the device has no name, or
        // when any link in the lookup chain is null, so titles never show "null".
        try {
            DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(this.toolIndex);

            if (device == null) {
                return "";
            }

            String deviceName = device.getDeviceName();

            if (deviceName == null) {
                return "";
            }

            return deviceName;
        }
        catch (NullPointerException e) {
            Log.severe(e);
            return "";
        }
    }

    /**
     * Both orientation cards read and write this same setup singleton, so a write made here is
     * what the small card shows on its next update.
     */
    private TwoFgGripperSetup data() {
        return TwoFgGripperSetup.getInstance();
    }

    /**
     * Ignores a null panel instead of throwing.
     */
    void setPanelVisible(JPanel panel, boolean visible) {
        if (panel != null) {
            panel.setVisible(visible);
        }
    }
}
