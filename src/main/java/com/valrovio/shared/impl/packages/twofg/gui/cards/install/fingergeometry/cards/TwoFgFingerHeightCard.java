/*
 * Builds a card that shows and edits one tool's finger height. The shared TwoFgGripperSetup stores
 * the height in millimetres, while the input field works in metres. A checkbox switches between
 * the fixed 45 mm standard and a user value: unchecking writes 45 mm back, and checking loads the
 * stored value and enables the input. Input changes and unchecking write through SwingWorkers run
 * by TwoFgFingerSettingsWorkExecutor. update() reads the stored height, sets the checkbox state
 * from it, and refreshes the title, widgets and image. A fingertip selection change stores the new
 * selection and calls update().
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
 * Card view for controlling the finger height.
 */
public class TwoFgFingerHeightCard extends CardView implements ITwoFgFingerSelectionChanged {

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
    private JPanel fingerHeightPanel;

    private DoubleInput fingerHeightInput;
    private CheckBox overrideStandardFingerHeightCheckbox;
    private JLabel fingerHeightImageLabel;

    /**
     * Selects which height image is shown; it is the standard silicone tip until
     * notifyFingerSelectionChanged replaces it.
     */
    private TwoFgFingertipSelection fingertipSelection = TwoFgFingertipSelection.STANDARD_SILICONE_FINGER_TIP;
    /**
     * Created once from TwoFgFingerGeometryImage and asked for an image on each update().
     */
    private ImageSelector imageSelector;

    public TwoFgFingerHeightCard(IGuiCommon page, JPanel view, int actualToolIndex) {
        super(view);
        this.page = page;
        this.style = page.getStyle();
        this.toolIndex = actualToolIndex;
        imageSelector = TwoFgFingerGeometryImage.createFingerHeightImageSelector();

        // The panel, widgets and listeners must exist before update() or
        // notifyFingerSelectionChanged run, since both touch these fields.
        buildFingerHeightPanel();
    }

    private void buildFingerHeightPanel() {
        // The card takes a 1-by-2 area of the style's card grid.
        final Dimension fingerHeightCardDimension = new Dimension(style.getCardSize(1, 2));
        fingerHeightPanel = style.createSmallView(getFingerHeightPanelTitle(), fingerHeightCardDimension);
        fingerHeightPanel.setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_in_cards));
        add(fingerHeightPanel);

        // Add a checkbox to allow the user to set finger height manually
        final Dimension grid = new Dimension(1, 3);
        final Dimension span = new Dimension(1, 1);
        // The checkbox area is sized as one cell of a 1-by-3 grid inside the card.
        final Dimension checkBoxAreaSize = style.getSizeInCardGrid(1, 1, grid, span);

        overrideStandardFingerHeightCheckbox = new CheckBox(page, style, NO_MODEL_KEY, false);

        Measurement fingerHeightMeasure = Measurement.from(Length.MILLIMETER, 45.0);
        // The 45 mm standard is printed in the default length unit and shown in brackets after the
        // translated override text.
        final String fingerHeightTxt = fingerHeightMeasure.printableAs(Units.LENGTH.getDefault());
        final String checkboxName = String.format("%s (%s)", I18n.getString("twofg.finger_height.override_standard"), fingerHeightTxt);
        Box overrideStdFingerHeightArea = (Box) style.createCheckboxArea(overrideStandardFingerHeightCheckbox, checkboxName, checkBoxAreaSize).getValue0();

        fingerHeightPanel.add(overrideStdFingerHeightArea);

        JPanel heightInputWithImagePanel = new JPanel();
        heightInputWithImagePanel.setLayout(new GridBagLayout());
        fingerHeightPanel.add(heightInputWithImagePanel);

        // Input value is in SI meters
        fingerHeightInput = new DoubleInput(page, style, NO_MODEL_KEY, Units.LENGTH.getDefault(), 0.0);
        fingerHeightInput.setPositiveOnly(true);

        // Accepted range is 0 to 0.400 m, which is 0 to 400 mm once converted for storage.
        fingerHeightInput.setValidatorSI(0.0, 0.400);

        final JPanel fingerHeightInputPanel = (JPanel) style.createDoubleInputWithUnit(fingerHeightInput).getValue0();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // Input goes in column 0, and the image goes to its right in column 1.
        heightInputWithImagePanel.add(fingerHeightInputPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        // Leaves gaps of 10 above, 10 to the left and 30 below the image.
        gbc.insets = new Insets(10, 10, 30, 0);
        gbc.anchor = GridBagConstraints.WEST;
        fingerHeightImageLabel = new JLabel();
        heightInputWithImagePanel.add(fingerHeightImageLabel, gbc);

        // Register events
        EventHandler<Boolean> overrideCheckBoxChanged = new EventHandler<Boolean>() {
            @Override
            public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
                fingerHeightOverrideCheckboxChanged(checked);
            }
        };
        // Every checkbox toggle goes through fingerHeightOverrideCheckboxChanged, which applies or
        // clears the override.
        overrideStandardFingerHeightCheckbox.getChange().add(overrideCheckBoxChanged);

        EventHandler<Double> fingerHeightInputChanged = new EventHandler<Double>() {
            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double fingerHeight) {
                // The input reports metres; multiplying by 1000 gives millimetres for storage, so
                // 0.05 becomes 50.0 mm.
                setFingerHeightInBackground(fingerHeight * 1000.0, toolIndex);
            }
        };
        fingerHeightInput.getChange().add(fingerHeightInputChanged);
    }


    /**
     * Loads the height image variant that matches the current fingertip selection's getUseAluImage
     * flag.
     */
    private ImageIcon getFingerHeigthImage() {
        Image image = imageSelector.loadImage(false, fingertipSelection.getUseAluImage());
        return new ImageIcon(image);
    }

    /**
     * Applies a checkbox toggle on the Swing event thread, running at once if already there. When
     * checked, the input shows the stored height in metres and is enabled. When unchecked, 45 mm
     * is written in the background, the input shows 0.045 m and is disabled. A failed read is only
     * logged here; no dialog is shown.
     */
    private void fingerHeightOverrideCheckboxChanged(Boolean checked) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Get current stored value
                    double fingerHeight = data().getFingerHeight_mm(toolIndex);
                    if (checked) {
                        // Set the current stored value and enable
                        fingerHeightInput.set(fingerHeight / 1000.0);
                        fingerHeightInput.setEnabled(true);
                    } else {
                        final double standardValueWhenOverrideCheckboxIsUnchecked = 45;
                        // Set and store the standard value and update UI
                        setFingerHeightInBackground(standardValueWhenOverrideCheckboxIsUnchecked, toolIndex);
                        fingerHeightInput.set(standardValueWhenOverrideCheckboxIsUnchecked / 1000.0);
                        fingerHeightInput.setEnabled(false);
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
     * Refreshes the border title, the checkbox, and the stored height and image, then shows the
     * panel. Being synchronized, concurrent calls such as the one from
     * notifyFingerSelectionChanged run one at a time.
     */
    @Override
    public synchronized void update() {
        ViewTitleUpdater.updateBorderTitle(fingerHeightPanel, getFingerHeightPanelTitle());

        overrideStandardFingerHeightCheckbox.update();
        final boolean visible = true;
        // The stored value and image are read on the calling thread; only widget changes are
        // handed to the event thread.
        updateFingerHeighthUI();

        setPanelVisible(fingerHeightPanel, visible);
    }


    /**
     * Writes a height in millimetres for the given tool off the event thread, by handing a
     * SwingWorker to TwoFgFingerSettingsWorkExecutor. An RPC failure is logged and
     * DeviceUnavailableDialog is shown; the worker's result is always null.
     */
    private void setFingerHeightInBackground(double fingerHeight, int toolIndex) {
        SwingWorker<Boolean, Integer> worker = new SwingWorker<Boolean, Integer>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    Log.info("Starting setFingerHeight");
                    data().setFingerHeight(fingerHeight, toolIndex);
                    Log.info("FingerHeight set to " + fingerHeight);
                } catch (TwoFgRpcException e) {
                    Log.severe(e);
                    DeviceUnavailableDialog.show();
                }
                return null;
            }
        };
        TwoFgFingerSettingsWorkExecutor.execute(worker);
    }

    /**
     * Reads the stored height and loads the image on the calling thread, then sets the widgets on
     * the event thread. Exactly 45 mm counts as standard: the checkbox is cleared, and the input
     * is fixed at 0.045 m and disabled. Any other value, such as 60 mm, checks the box and shows
     * 0.06 m in an enabled input. An RPC failure logs, shows DeviceUnavailableDialog and leaves
     * the widgets as they were.
     */
    private void updateFingerHeighthUI() {
        try {

            double fingerHeight = data().getFingerHeight_mm(toolIndex);
            final ImageIcon fingerHeightImageIcon = getFingerHeigthImage();
            // This is an exact double comparison, so a stored 45.0 is standard while 45.001 counts
            // as custom.
            final boolean isCustomFingerHeight = fingerHeight != 45;

            Runnable guiUpdate = new Runnable() {
                @Override
                public void run() {
                    if (isCustomFingerHeight) {
                        overrideStandardFingerHeightCheckbox.set(true);
                        fingerHeightInput.set(fingerHeight / 1000.0);
                        fingerHeightInput.setEnabled(true);
                    } else {
                        overrideStandardFingerHeightCheckbox.set(false);
                        fingerHeightInput.set(0.045);
                        fingerHeightInput.setEnabled(false);
                    }
                    fingerHeightImageLabel.setIcon(fingerHeightImageIcon);
                }
            };

            if (SwingUtilities.isEventDispatchThread()) {
                guiUpdate.run();
            } else {
                SwingUtilities.invokeLater(guiUpdate);
            }

        } catch (TwoFgRpcException e) {
            Log.severe(e);
            DeviceUnavailableDialog.show();
        }

    }

    /**
     * Card title: the translated geometry title, a space, then the device name, which may be
     * empty.
     */
    @Override
    public String getTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString("twofg.finger_geometry.title")).append(" ").append(getDeviceName());
        return sb.toString();
    }


    /**
     * Get the finger height panel title.
     *
     * @return String
     */
    private String getFingerHeightPanelTitle() {
        // For tool 2 this yields "<height title> - <device name> (2)"; tool 0 gets no suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString("twofg.finger_height.title")).append(" - ").append(getDeviceName());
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
     * Stores the new selection, then runs update() so the image and values are reloaded for it.
     */
    @Override
    public void notifyFingerSelectionChanged(TwoFgFingertipSelection fingertipSelection) {
        this.fingertipSelection = fingertipSelection;
        update();
    }
}
