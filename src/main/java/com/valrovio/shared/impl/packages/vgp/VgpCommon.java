/*
 * Shared VGP helpers and constants: vacuum and timeout limits, channel names, image paths and
 * motion parameters. A lazily created singleton holds the vacuum conversion and reads device state
 * over VgpRpc, turning a null reply into VgpRpcException. Vacuum readings for the four channels
 * are converted to display text and written to labels on the Swing event thread, either at once or
 * queued. Other helpers resolve the tool index through a ToolChecker and pack BitSets into a
 * bracketed vector string or an int.
 */
package com.valrovio.shared.impl.packages.vgp;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.vgp.data.VgpAllVariables;
import com.valrovio.shared.impl.packages.vgp.data.VgpRpcException;
import com.valrovio.shared.impl.packages.vgp.functions.VgpRpc;
import com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum.VacuumConversion;
import com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum.VacuumConversionFactory;
import com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum.VacuumLabelFormat;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.packages.DeviceType;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Arrays;
import java.util.BitSet;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * VGP Common constants. Constants that are vgp-generic.
 */
@SuppressWarnings("nls")
public final class VgpCommon {
    public static final int MINIMUM_VACUUM_PERCENT = 5;
    public static final int MAXIMUM_VACUUM_PERCENT = 59;

    /**
     * Grip timeout index ranges: the internal range runs 0 to 15 and the external one 1 to 16,
     * both sixteen values wide and offset by one.
     */
    public static final int INTERNAL_MINIMUM_GRIP_TIMEOUT_INDEX = 0;
    public static final int INTERNAL_MAXIMUM_GRIP_TIMEOUT_INDEX = 15;
    public static final int EXTERNAL_MINIMUM_GRIP_TIMEOUT_INDEX = 1;
    public static final int EXTERNAL_MAXIMUM_GRIP_TIMEOUT_INDEX = 16;

    /**
     * Channel count used by every four-label loop below; CHANNEL_NAME has one letter per channel
     * in the same order.
     */
    public static final int NUMBER_OF_CHANNELS = 4;
    public static final String[] CHANNEL_NAME = { "A", "B", "C", "D" };

    /** Constant 500 ms, counting from zero (0). */
    public static final int GRIP_TIMEOUT_500MS_INDEX = 1;
    /** Constant infinity, counting from zero (0). */
    public static final int GRIP_TIMEOUT_INFINITY_INDEX = 0;

    public static final VgpProductResources VGP_DEVICES_RESOURCES = new VgpProductResources();

    public static final String IMAGES_VGP = "/images/packages/vgp/";
    public static final String IMAGES_VGP_TOOLBAR = IMAGES_VGP + "toolbar/";
    public static final String IMAGES_VGP_COMMANDS = IMAGES_VGP + "commands/";
    public static final String INFO_IMAGE_PATH = "/images/common/info.png";

    // Speed and distance parameters for the seek and autolevel motions.
    public static final double VGP_SEEK_SPEED = 0.085;
    public static final double VGP_SEEK_DISTANCE = 0.1;
    public static final double VGP_AUTOLEVEL_SPEED = 0.05;

    /**
     * Set once in the private constructor from VacuumConversionFactory and returned by
     * getVacuumConversion.
     */
    private VacuumConversion vacuumConversion;
    private static VgpCommon VgpInstance = null;
    /**
     * Filled with N/A by the constructor; because updateVacuumLabelNA is an instance method, the
     * array is filled by the time it is used.
     */
    private static final String[] NAs = new String[NUMBER_OF_CHANNELS];
    private static final String NA = "N/A";

    private VgpCommon() {
        vacuumConversion = VacuumConversionFactory.getInstance();
        Arrays.fill(NAs, NA);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls return that
     * same object.
     */
    public static synchronized VgpCommon getInstance() {
        if (VgpInstance == null) {
            VgpInstance = new VgpCommon();
        }
        return VgpInstance;
    }

    /**
     * Uses a null ImageObserver, so an image whose size is not yet known reports -1 for width and
     * height.
     */
    public static Dimension getDimension(Image image) {
        return new Dimension(image.getWidth(null), image.getHeight(null));
    }

    public static Image getInfoImage() {
        return U.getImage(INFO_IMAGE_PATH);
    }

    /**
     * Reads the per-channel vacuum values for the tool; a null reply from the RPC becomes a
     * VgpRpcException rather than a null return.
     */
    public int[] getVacuums(int index) throws VgpRpcException {
        final int[] vacuums = VgpRpc.get().get_vacuums(index);
        if (vacuums != null) {
            return vacuums;
        }

        throw new VgpRpcException("getting vacuum");
    }

    public VacuumConversion getVacuumConversion() {
        return vacuumConversion;
    }

    /**
     * Gets actual and supported tool indexes in current installation.
     *
     * @param page
     *            Read UI elements reference
     * @return Index of tool on Operation panel, or 0 if it cannot be read
     */
    public int getToolIndex(final IGuiCommon page) {
        // A null ToolChecker is handled by the overload, which returns 0; a NullPointerException
        // from the page API or the model is logged and also yields 0.
        ToolChecker tc = page.getToolChecker();
        int selectedIndex = 0;
        try {
            ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
            selectedIndex = tidata.get();
            return getToolIndex(tc, selectedIndex);
        } catch (NullPointerException e) {
            Log.severe(e);
        }
        return 0;
    }

    /**
     * Update vacuum label, on the Swing thread.
     *
     * @param vacuumValueLabel
     *            Label with value
     * @param vacuumPct
     *            Vacuum in %
     */
    public static void updateVacuumLabel(final JLabel vacuumValueLabel, final int vacuumPct) {
        final Runnable runable = new Runnable() {
            @Override
            public void run() {
                VacuumLabelFormat.setVacuumLabelText(vacuumValueLabel, vacuumPct);
            }
        };

        // On the event thread the label is set at once; from any other thread the update is
        // queued, so the method can return before the text changes.
        if (SwingUtilities.isEventDispatchThread()) {
            runable.run();
        } else {
            SwingUtilities.invokeLater(runable);
        }
    }

    /**
     * Update current vacuum in 4 vacuum labels.
     *
     * @param toolIndex
     *            Tool index
     * @throws VgpRpcException
     *             problem during vacuums reading
     */
    public void updateCurrentVacuum(final int toolIndex, final JLabel[] currentVacuumLabels) throws VgpRpcException {
        String[] vacs = new String[4];
        // The returned array must hold at least four entries, one per channel; each percent value
        // is converted to display text before the labels are set.
        final int[] vacuum = getVacuums(toolIndex);
        for (int i = 0; i < NUMBER_OF_CHANNELS; i++) {
            String txtValue = getVacuumConversion().pctToDisplayValue(vacuum[i]);
            vacs[i] = txtValue;
        }
        updateVacuumLabels(vacs, currentVacuumLabels);
    }

    /**
     * Update 4 vacuum labels to show not available, on the Swing thread.
     */
    public void updateVacuumLabelNA(final JLabel[] currentVacuumLabels) {
        updateVacuumLabels(NAs, currentVacuumLabels);
    }

    private void updateVacuumLabels(final String[] values, final JLabel[] currentVacuumLabels) {
        final Runnable doRun = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < NUMBER_OF_CHANNELS; i++) {
                    // Both arrays must have at least NUMBER_OF_CHANNELS elements; only the first
                    // four are touched.
                    currentVacuumLabels[i].setText(values[i]);
                }
            }
        };

        if (SwingUtilities.isEventDispatchThread()) {
            doRun.run();
        } else {
            SwingUtilities.invokeLater(doRun);
        }
    }

    /**
     * Convert an array of BitSets to a UR Vector string (eg. [True, False].)
     *
     * @param size
     *            Size of each individual bitset.
     * @param bitsets
     *            The array of bitsets to convert.
     * @return The UR vector string.
     */
    public String bitsetsToUrVector(int size, BitSet... bitsets) {
        // Bits are laid end to end: bit i of the k-th bitset lands at k*size+i, and bits at or
        // above size are ignored. With size 2 and bitsets {0} and {1}, result bits 0 and 3 are
        // set, giving four entries with the first and last true. No bitsets gives [].
        final int resultSize = bitsets.length * size;
        final BitSet result = new BitSet(resultSize);
        int nextIndex = 0;
        for (final BitSet bs : bitsets) {
            for (int i = 0; i < size; i++) {
                if (bs.get(i)) {
                    result.set(nextIndex);
                }
                nextIndex++;
            }
        }

        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Loops to resultSize rather than result.length(), so trailing false bits still appear in
        // the string.
        for (int i = 0; i < resultSize; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(Common.b2s(result.get(i)));
        }
        sb.append("]");

        return sb.toString();
    }

    /**
     * Bit i adds 2 to the power i for each i below size; with size 4 and bits 0 and 2 set the
     * result is 1 + 4 = 5.
     */
    public int bitSetToInt(int size, BitSet bs) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            if (bs.get(i)) {
                value += (1 << i);
            }
        }
        return value;
    }

    public int getVgpCount(ToolChecker tc) {
        // Counts VGP20 devices only, the same single type that GRIPPER_TYPES lists.
        return tc.getCountOf(new DeviceType[] { VgpProductResources.VGP20 });
    }

    public int getToolIndex(ToolChecker tc, int selectedIndex) {
        if (tc == null) {
            return 0;
        }
        // selectedIndex is passed on to the ToolChecker, which picks among the tools of the VGP
        // product types.
        return tc.getToolIndex(VGP_DEVICES_RESOURCES.getProductTypes(), selectedIndex);
    }

    public VgpAllVariables getStatusAllVariable(int index) throws VgpRpcException {
        VgpAllVariables all = VgpRpc.get().vgp_getAllVariables(index);
        if (all == null) {
            throw new VgpRpcException("failed: getAllVariables");
        }
        return all;
    }

    public Image getGripButtonImage() {
        return U.getImage(IMAGES_VGP + "VGP_grip_button_icon_51x24.png");
    }

    public Image getReleaseButtonImage() {
        return U.getImage(IMAGES_VGP + "VGP_release_button_icon_51x24.png");
    }

    public Image getReleaseButtonBlueBgImage() {
        return U.getImage(IMAGES_VGP + "VGP_release_button_blue_bg_icon_51x24.png");
    }

    public Image getGripperImage() {
        String name = "VGP_Gripper_Image_265x103.png";
        // E-Series controllers get the larger 310x121 picture and all others the 265x103 one.
        if (Common.isESeries()) {
            name = "VGP_Gripper_Image_310x121.png";
        }
        return U.getImage(IMAGES_VGP + name);
    }
}
