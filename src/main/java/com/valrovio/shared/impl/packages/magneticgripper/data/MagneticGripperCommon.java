/*
 * Holds shared constants and helpers for the magnetic gripper: motion values, image paths, the
 * command kinds, the finger types with their translated names, and icon loaders. getToolIndex maps
 * the index selected on a page to an MG tool index. isSmartGripAvailable skips the firmware in
 * bitbang mode. Otherwise it refreshes a per-tool cache through an RPC when no program is running,
 * then reads that cache. In screenshot mode the result is always true.
 */
package com.valrovio.shared.impl.packages.magneticgripper.data;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Image;

public class MagneticGripperCommon {

    public final static double MG_SEEK_SPEED = 0.085;
    public final static double MG_SEEK_DISTANCE = 0.1;
    public final static double MG_AUTOLEVEL_SPEED = 0.05;
    public static final double MG_DESTACKING_SPEED = 0.05;
    public static final double MG_AUTOCALIBRATION_DISTANCE = 0.09;

    public static final String FULL_IMAGE_PATH = "/images/commands/mg/";
    public static final String COMMON_IMAGE_PATH = "/images/common/";
    public static final String INFO_IMAGE_PATH = "/images/commands/rg/info_icon.png";



    public enum MGCommandType {
        GRIP, RELEASE
    }

    public enum MagneticGripperFingerType {
        NOPAD(0), PROTECTIVEPAD(1), CUSTOM(2);

        /**
         * Equals the constant's ordinal, because valueOf(int) indexes values() with it;
         * declaration order and these numbers must stay in step.
         */
        int index;

        MagneticGripperFingerType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public String toString()
        {
            return toString(this);
        }

        /**
         * Indexes 0, 1 and 2 map to NOPAD, PROTECTIVEPAD and CUSTOM. Any other value, such as -1
         * or 5, gives CUSTOM instead of throwing.
         */
        public static MagneticGripperFingerType valueOf(int index) {
            if (index >= 0 && index <= 2) {
                return values()[index];
            } else {
                return values()[2];
            }
        }

        public static String toString(MagneticGripperFingerType t) {
            // Starts with the no-pad text as a fallback. The switch covers all three constants, so
            // every value gets its own text.
            String fingerTypeText = I18n.getString("mg.finger.nopad");
            switch(t) {
                case NOPAD:
                    fingerTypeText = I18n.getString("mg.finger.nopad");
                    break;
                case PROTECTIVEPAD:
                    fingerTypeText = I18n.getString("mg.finger.protectivepad");
                    break;
                case CUSTOM:
                    fingerTypeText = I18n.getString("mg.finger.custom");
                    break;
            }
            return fingerTypeText;
        }
    }

    public static Image getPlayButtonImage() {
        return U.getImage("/images/commands/common/play.png");
    }

    public static Image getSaveImage() {
        return U.getImage("/images/commands/rg/save_icon.png");
    }

    public static Image getSignalOffImage() {
        return U.getSmallImage(COMMON_IMAGE_PATH + "signal_off.png", 16, 16);
    }

    public static Image getSignalOnImage() {
        return U.getSmallImage(COMMON_IMAGE_PATH + "signal_on.png", 16, 16);
    }

    public static Image getSignalUnknownImage() {
        return U.getSmallImage(COMMON_IMAGE_PATH + "signal_unknown.png", 16, 16);
    }

    public static Image getInsertIfImage() {
        return U.getSmallImage(COMMON_IMAGE_PATH + "insert.png", 16, 16);
    }

    public static int getToolIndex(IHasApi page, ToolChecker tc) {
        // If the page, its API or its model is null, the NullPointerException is caught and
        // logged, and the method returns 0.
        try {
            ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
            int selectedIndex = tidata.get();
            return tc.getToolIndex(MgProductResources.GRIPPER_TYPES, selectedIndex);
        } catch (NullPointerException e) {
            Log.severe(e);
        }
        return 0;
    }

    /**
     * Both checks need the tool connector in use. Common decides which applies: bitbang on CB3 and
     * Modbus on e-Series.
     */
    public static boolean isBitbangUsed(final ToolChecker tc) {
        return tc.useToolConnector() && Common.isCB3();
    }

    public static boolean isModbusUsed(final ToolChecker tc) {
        return tc.useToolConnector() && Common.isESeries();
    }

    public static boolean isSmartGripAvailable(final ToolChecker tc, final int toolIndex) {
        boolean available = false;

        boolean bitbangUsed = isBitbangUsed(tc);
        if (bitbangUsed) {
            // Bitbang mode has no external tool powerup.
            // So we cannot query the firmware in all conditions.
            return available || Common.screenshot();
        }

        // While a program runs, no RPC is sent and the answer comes from the last cached value.
        // That value defaults to UNKNOWN, which counts as unavailable.
        boolean allowFwQeury = !RobotStateWatcher.instance().isLoadedProgramRunning();
        // The cache lives in the installation model from InstallController under this tool index,
        // so it persists between calls.
        MagneticGripperFingerData finger = new MagneticGripperFingerData(InstallController.getInstance().getApi().getModel(), toolIndex);
        // Only query the firmware if no program is running. Otherwise we might mix commands with the running program.
        if (allowFwQeury) {
            MagneticGripperRpc rpc = new MagneticGripperRpc();
            // An unsuccessful RPC is stored as NOT_AVAILABLE. A later call made while a program
            // runs then returns false until a new query succeeds.
            if (rpc.mg_get_smart_grip_available(toolIndex)) {
                // RPC was successful, so firmware supports it
                finger.setSmartGripAvailableCache(MagneticGripperFingerData.MagneticGripperSmartGripAvailable.AVAILABLE);
            } else {
                // RPC was unsuccessful, probably because firmware does not support it yet
                finger.setSmartGripAvailableCache(MagneticGripperFingerData.MagneticGripperSmartGripAvailable.NOT_AVAILABLE);
            }
        }
        available = (finger.getSmartGripAvailableCache() == MagneticGripperFingerData.MagneticGripperSmartGripAvailable.AVAILABLE);

        return available || Common.screenshot();
    }
}
