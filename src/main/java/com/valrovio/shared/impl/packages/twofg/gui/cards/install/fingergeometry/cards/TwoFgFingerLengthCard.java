/*
 * Builds a card that shows and edits one tool's finger length. The shared TwoFgGripperSetup stores
 * the length in millimetres, while the input works in metres. A checkbox toggles between the 8.5
 * mm standard and a user value: unchecking writes 8.5 mm back and disables the input, and checking
 * loads the stored value and enables it. Input changes are written through SwingWorkers run by
 * TwoFgFingerSettingsWorkExecutor. update() refreshes the title, checkbox and value from storage,
 * while the length image is set only when a fingertip selection change arrives.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry.cards;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipSelection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.gui.TwoFgFingerSettingsWorkExecutor;
import com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry.TwoFgFingerGeometryImage;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImageSelector;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Card view for controlling the finger length.
 */
public class TwoFgFingerLengthCard extends CardView implements ITwoFgFingerSelectionChanged {

    //
    // PRIVATE VARIABLES
    //
    private final Style style;
    /**
     * Supplies the style and tool checker, and is passed to the checkbox and input when they are
     * built.
     */
    private IGuiCommon page;
    /**
     * Slot of the tool this card edits; every read and write in TwoFgGripperSetup and the panel
     * title use it.
     */
    private int toolIndex;
    /**
     * Passed as the model key to both the checkbox and the input; its value is null.
     */
    final String NO_MODEL_KEY = null;

    /**
     * Bordered panel holding all controls; its border title is rewritten on each update().
     */
    private JPanel fingerLengthPanel;

    private DoubleInput fingerLengthInput;
    private CheckBox overrideStandardFingerLengthCheckbox;
    /**
     * Only notifyFingerSelectionChanged sets this label's icon, so it stays blank until the first
     * selection change arrives.
     */
    private JLabel fingerLengthImageLabel;

    /**
     * Selects the image variant; it is the standard silicone tip until
     * notifyFingerSelectionChanged replaces it.
     */
    private TwoFgFingertipSelection fingertipSelection = TwoFgFingertipSelection.STANDARD_SILICONE_FINGER_TIP;
    /**
     * Created once from TwoFgFingerGeometryImage and asked for an image on each selection change.
     */
    private ImageSelector imageSelector;

    public TwoFgFingerLengthCard(IGuiCommon page, JPanel view, int actualToolIndex) {
        super(view);
        this.page = page;
        this.style = page.getStyle();
        this.toolIndex = actualToolIndex;
        imageSelector = TwoFgFingerGeometryImage.createFingerLengthImageSelector();

        buildFingerLengthPanel();
    }


    private void buildFingerLengthPanel() {
        // The card takes a 1-by-2 area of the style's card grid.
        final Dimension fingerLengthCardDimension = new Dimension(style.getCardSize(1, 2));
        fingerLengthPanel = style.createSmallView(getFingerLengthPanelTitle(), fingerLengthCardDimension);
        fingerLengthPanel.setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_in_cards));
        add(fingerLengthPanel);

        // Add a checkbox to allow the user to set finger length manually
        final Dimension grid = new Dimension(1, 3);
        final Dimension span = new Dimension(1, 1);
        // The checkbox area is sized as one cell of a 1-by-3 grid inside the card.
        final Dimension checkBoxAreaSize = style.getSizeInCardGrid(1, 1, grid, span);

        overrideStandardFingerLengthCheckbox = new CheckBox(page, style, NO_MODEL_KEY, false);

        Measurement fingerLengthMeasure = Measurement.from(Length.MILLIMETER, 8.5);
        // The 8.5 mm standard is printed in the default length unit and shown in brackets after
        // the translated override text.
        final String fingerLengthTxt = fingerLengthMeasure.printableAs(Units.LENGTH.getDefault());
        final String checkboxName = String.format("%s (%s)", I18n.getString("twofg.finger_length.override_standard"), fingerLengthTxt);

        Box overrideStdFingerLengthArea = (Box) style.createCheckboxArea(overrideStandardFingerLengthCheckbox, checkboxName, checkBoxAreaSize).getValue0();

        fingerLengthPanel.add(overrideStdFingerLengthArea);

        JPanel lengthInputWithImagePanel = new JPanel();
        lengthInputWithImagePanel.setLayout(new GridBagLayout());
        fingerLengthPanel.add(lengthInputWithImagePanel);

        // Input value is in SI meters
        fingerLengthInput = new DoubleInput(page, style, NO_MODEL_KEY, Units.LENGTH.getDefault(), 0.0);
        fingerLengthInput.setPositiveOnly(true);

        // Accepted range is 0 to 0.150 m, which is up to 150 mm once converted for storage.
        fingerLengthInput.setValidatorSI(0.0, 0.150);

        final JPanel fingerLengthInputPanel = (JPanel) style.createDoubleInputWithUnit(fingerLengthInput).getValue0();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // Input goes in column 0, and the image goes to its right in column 1.
        lengthInputWithImagePanel.add(fingerLengthInputPanel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        // Leaves gaps of 10 above, 10 to the left and 30 below the image.
        gbc.insets = new Insets(10, 10, 30, 0);
        gbc.anchor = GridBagConstraints.WEST;
        fingerLengthImageLabel = new JLabel();
        lengthInputWithImagePanel.add(fingerLengthImageLabel, gbc);

        // Event fired if override checkbox changes state
        EventHandler<Boolean> overrideCheckBoxChanged = new EventHandler<Boolean>() {
            @Override
            public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
                fingerLengthOverrideCheckboxChanged(checked);
            }
        };
        // Every toggle goes through fingerLengthOverrideCheckboxChanged, which applies or clears
        // the override.
        overrideStandardFingerLengthCheckbox.getChange().add(overrideCheckBoxChanged);

        // Event fired if input value changes
        EventHandler<Double> fingerLengthInputChanged = new EventHandler<Double>() {
            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double fingerLength) {
                // Multiplying metres by 1000 gives millimetres for storage, so 0.012 becomes 12.0
                // mm.
                setFingerLengthInBackground(fingerLength * 1000.0, toolIndex);
            }
        };
        fingerLengthInput.getChange().add(fingerLengthInputChanged);
    }


    /**
     * Fired when checkbox state is changed.
     *
     * @param checked Boolean
     */
    private void fingerLengthOverrideCheckboxChanged(Boolean checked) {
        // Runs on the Swing event thread, at once if already on it. When checked, the input shows
        // the stored length in metres and is enabled. When unchecked, 8.5 mm is written in the
        // background, the input shows 0.0085 m and is disabled. A failed read is only logged; no
        // dialog is shown.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Get current stored value
                    double fingerLength = data().getFingerLength_mm(toolIndex);

                    if (checked) {
                        // Set the current stored value and enable
                        fingerLengthInput.set(fingerLength / 1000.0);
                        fingerLengthInput.setEnabled(true);
                    } else {
                        final double standardValueWhenOverrideCheckboxIsUnchecked = 8.5;
                        // Set and store the standard value and update UI
                        setFingerLengthInBackground(standardValueWhenOverrideCheckboxIsUnchecked, toolIndex);
                        fingerLengthInput.set(standardValueWhenOverrideCheckboxIsUnchecked / 1000.0);
                        fingerLengthInput.setEnabled(false);
                    }
                } catch (TwoFgRpcException e) {
                    Log.severe(e);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * Refreshes the title, the checkbox and the stored length, then shows the panel; being
     * synchronized, calls run one at a time. It does not reload the image; only
     * notifyFingerSelectionChanged does that.
     */
    @Override
    public synchronized void update() {
        ViewTitleUpdater.updateBorderTitle(fingerLengthPanel, getFingerLengthPanelTitle());

        overrideStandardFingerLengthCheckbox.update();
        final boolean visible = true;
        updateFingerLengthUI();

        setPanelVisible(fingerLengthPanel, visible);
    }

    /**
     * Reads the stored finger length and updates the checkbox and input.
     */
    private void updateFingerLengthUI() {

        try {
            // The widgets below are set on whichever thread called update(), not handed to the
            // event thread.
            double fingerLength = data().getFingerLength_mm(toolIndex);

            // This is an exact comparison: only a stored 8.5 counts as standard, with the box
            // cleared and the input fixed at 0.0085 m and disabled. A value such as 10 mm checks
            // the box and shows 0.01 m in an enabled input.
            final boolean isCustomFingerLength = fingerLength != 8.5;
            if (isCustomFingerLength) {
                overrideStandardFingerLengthCheckbox.set(true);
                fingerLengthInput.set(fingerLength / 1000.0);
                fingerLengthInput.setEnabled(true);
            } else {
                overrideStandardFingerLengthCheckbox.set(false);
                fingerLengthInput.set(0.0085);
                fingerLengthInput.setEnabled(false);
            }
        } catch (TwoFgRpcException e) {
            // On RPC failure the widgets keep their previous state and DeviceUnavailableDialog is
            // shown.
            Log.severe(e);
            DeviceUnavailableDialog.show();
        }
    }

    /**
     * @param fingerLength double
     * @param toolIndex    int
     */
    private void setFingerLengthInBackground(double fingerLength, int toolIndex) {
        // The storage write runs off the event thread through TwoFgFingerSettingsWorkExecutor,
        // with fingerLength in millimetres. An RPC failure is logged and DeviceUnavailableDialog
        // is shown; the result is always null.
        SwingWorker<Boolean, Integer> worker = new SwingWorker<Boolean, Integer>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    Log.info("Starting setFingerLength");
                    data().setFingerLength(fingerLength, toolIndex);
                    Log.info("FingerLength set to " + fingerLength);
                } catch (TwoFgRpcException e) {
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
        // Card title: the translated geometry title, a space, then the device name, which may be
        // empty.
        StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString("twofg.finger_geometry.title")).append(" ").append(getDeviceName());
        return sb.toString();
    }


    /**
     * Get the finger length panel title.
     *
     * @return String
     */
    private String getFingerLengthPanelTitle() {
        // For tool 1 this yields "<length title> - <device name> (1)"; tool 0 gets no suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString("twofg.finger_length.title")).append(" - ").append(getDeviceName());
        if (toolIndex > 0) {
            // Add tool index if > 0
            sb.append(" (").append(toolIndex).append(")").toString();
        }
        return sb.toString();
    }


    /**
     * Returns the name of the device in this tool's slot. It returns an empty string when there is
     * no device, when the name is null, or when a NullPointerException arises along the lookup
     * chain, which is logged.
     */
    private String getDeviceName() {
        try {
            DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(toolIndex);
            if (device == null) {
                return "";
            }
            String deviceName = device.getDeviceName();
            return deviceName == null ? "" : deviceName;
        } catch (NullPointerException e) {
            Log.severe(e);
            return "";
        }
    }


    /**
     * Shared gripper setup from TwoFgGripperSetup.getInstance(); every read and write this card
     * makes goes through it, keyed by toolIndex.
     */
    private TwoFgGripperSetup data() {
        return TwoFgGripperSetup.getInstance();
    }


    /**
     * Skips a null panel; update() always passes true.
     */
    void setPanelVisible(final JPanel panel, final boolean visible) {
        if (panel != null) {
            panel.setVisible(visible);
        }
    }


    /**
     * Loads the length image variant for the current fingertip selection's getUseAluImage flag; it
     * is called on the event thread from notifyFingerSelectionChanged.
     */
    private ImageIcon getFingerLengthImageIcon() {
        Image fingerLengthImage = imageSelector.loadImage(false, fingertipSelection.getUseAluImage());
        final ImageIcon fingerLengthImageIconCurrent = new ImageIcon(fingerLengthImage);
        return fingerLengthImageIconCurrent;
    }

    /**
     * Stores the new selection and queues an icon swap on the event thread; stored length values
     * are not reread here.
     */
    @Override
    public void notifyFingerSelectionChanged(TwoFgFingertipSelection fingerSleeveSelection) {
        // Assigned before queuing, so the queued runnable loads the image for the new selection.
        this.fingertipSelection = fingerSleeveSelection;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                fingerLengthImageLabel.setIcon(getFingerLengthImageIcon());
            }
        };
        SwingUtilities.invokeLater(r);
    }
}
