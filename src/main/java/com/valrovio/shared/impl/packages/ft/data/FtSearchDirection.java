/*
 * Defines a fixed set of 25 search directions used as combo-box entries. There is one trajectory
 * entry and, for each of the tool and base frames, a plus and a minus direction along each of six
 * axes. Each direction holds a uid, a frame string and an Axis, and the sign is carried only by
 * the uid's last character. stringToDirection turns saved uids back into instances, and getFrameID
 * maps the frame string to a number through ForceControlData's shared map. toString builds
 * localized display text from the frame and the axis.
 */
package com.valrovio.shared.impl.packages.ft.data;

import com.valrovio.shared.impl.packages.ft.data.axis.Axes;
import com.valrovio.shared.impl.packages.ft.data.axis.Axis;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.i18n.I18n;

import org.apache.commons.lang3.ArrayUtils;

public class FtSearchDirection implements ITextComboElementUid {

    /**
     * These strings match the keys of ForceControlData.FT_COORDINATE_SYSTEM_FRAME_ID_DICTIONARY,
     * so getFrameID gives 1 for tool and 0 for base.
     */
    private static final String tool = "tool";
    private static final String base = "base";

    /**
     * Built with the base frame and Axes.ALL, so its getFrameID is 0 and isTrajectory is true.
     */
    public static final FtSearchDirection TRAJECTORY = new FtSearchDirection("trajectory", base, Axes.ALL);

    /**
     * Plus and minus entries share the same Axis; only the last character of the uid tells them
     * apart.
     */
    public static final FtSearchDirection TOOL_X_PLUS = new FtSearchDirection("t_X+", tool, Axes.X);
    public static final FtSearchDirection TOOL_X_MINUS = new FtSearchDirection("t_X-", tool, Axes.X);
    public static final FtSearchDirection TOOL_Y_PLUS = new FtSearchDirection("t_Y+", tool, Axes.Y);
    public static final FtSearchDirection TOOL_Y_MINUS = new FtSearchDirection("t_Y-", tool, Axes.Y);
    public static final FtSearchDirection TOOL_Z_PLUS = new FtSearchDirection("t_Z+", tool, Axes.Z);
    public static final FtSearchDirection TOOL_Z_MINUS = new FtSearchDirection("t_Z-", tool, Axes.Z);
    public static final FtSearchDirection TOOL_RX_PLUS = new FtSearchDirection("t_RX+", tool, Axes.RX);
    public static final FtSearchDirection TOOL_RX_MINUS = new FtSearchDirection("t_RX-", tool, Axes.RX);
    public static final FtSearchDirection TOOL_RY_PLUS = new FtSearchDirection("t_RY+", tool, Axes.RY);
    public static final FtSearchDirection TOOL_RY_MINUS = new FtSearchDirection("t_RY-", tool, Axes.RY);
    public static final FtSearchDirection TOOL_RZ_PLUS = new FtSearchDirection("t_RZ+", tool, Axes.RZ);
    public static final FtSearchDirection TOOL_RZ_MINUS = new FtSearchDirection("t_RZ-", tool, Axes.RZ);

    public static final FtSearchDirection BASE_X_PLUS = new FtSearchDirection("b_X+", base, Axes.X);
    public static final FtSearchDirection BASE_X_MINUS = new FtSearchDirection("b_X-", base, Axes.X);
    public static final FtSearchDirection BASE_Y_PLUS = new FtSearchDirection("b_Y+", base, Axes.Y);
    public static final FtSearchDirection BASE_Y_MINUS = new FtSearchDirection("b_Y-", base, Axes.Y);
    public static final FtSearchDirection BASE_Z_PLUS = new FtSearchDirection("b_Z+", base, Axes.Z);
    public static final FtSearchDirection BASE_Z_MINUS = new FtSearchDirection("b_Z-", base, Axes.Z);
    public static final FtSearchDirection BASE_RX_PLUS = new FtSearchDirection("b_RX+", base, Axes.RX);
    public static final FtSearchDirection BASE_RX_MINUS = new FtSearchDirection("b_RX-", base, Axes.RX);
    public static final FtSearchDirection BASE_RY_PLUS = new FtSearchDirection("b_RY+", base, Axes.RY);
    public static final FtSearchDirection BASE_RY_MINUS = new FtSearchDirection("b_RY-", base, Axes.RY);
    public static final FtSearchDirection BASE_RZ_PLUS = new FtSearchDirection("b_RZ+", base, Axes.RZ);
    public static final FtSearchDirection BASE_RZ_MINUS = new FtSearchDirection("b_RZ-", base, Axes.RZ);

    /**
     * Search order for stringToDirection; a direction must be listed here to be found from its
     * uid.
     */
    public static final FtSearchDirection[] values = {
        TRAJECTORY,

        TOOL_X_PLUS,
        TOOL_X_MINUS,
        TOOL_Y_PLUS,
        TOOL_Y_MINUS,
        TOOL_Z_PLUS,
        TOOL_Z_MINUS,
        TOOL_RX_PLUS,
        TOOL_RX_MINUS,
        TOOL_RY_PLUS,
        TOOL_RY_MINUS,
        TOOL_RZ_PLUS,
        TOOL_RZ_MINUS,

        BASE_X_PLUS,
        BASE_X_MINUS,
        BASE_Y_PLUS,
        BASE_Y_MINUS,
        BASE_Z_PLUS,
        BASE_Z_MINUS,
        BASE_RX_PLUS,
        BASE_RX_MINUS,
        BASE_RY_PLUS,
        BASE_RY_MINUS,
        BASE_RZ_PLUS,
        BASE_RZ_MINUS,
    };

    /**
     * Searches linearly by uid and returns null for an unknown string. A null argument throws
     * NullPointerException from the equals call.
     */
    public static FtSearchDirection stringToDirection(String directionString) {

        for (FtSearchDirection direction : values) {
            if (directionString.equals(direction.getUid())) {
                return direction;
            }
        }

        return null;
    }

    /**
     * The constructor is private, so the static fields are the only instances.
     */
    private final String uid;
    private final String frame;
    private final Axis axis;

    private FtSearchDirection(String uid, String frame, Axis axis) {
        this.uid = uid;
        this.frame = frame;
        this.axis = axis;
    }

    /**
     * True when the axis appears in Axes.TRANSLATIONAL; ArrayUtils.contains compares entries with
     * equals.
     */
    public boolean isTranslational() {
        return ArrayUtils.contains(Axes.TRANSLATIONAL, axis);
    }

    public boolean isRotational() {
        return ArrayUtils.contains(Axes.ROTATIONAL, axis);
    }

    /**
     * Compares by reference with Axes.ALL, and TRAJECTORY is the only entry built with it.
     */
    public boolean isTrajectory() {
        return axis == Axes.ALL;
    }

    public Integer getFrameID() {
        return ForceControlData.FT_COORDINATE_SYSTEM_FRAME_ID_DICTIONARY.get(frame);
    }

    public Axis getAxis() {
        return this.axis;
    }

    /**
     * TRAJECTORY counts as positive. Every other entry is positive when its uid ends with "+"; for
     * example, "b_RY-" gives false.
     */
    public Boolean isPositive() {
        if (TRAJECTORY.getUid().equals(getUid())) {
            return true;
        }
        else {
            return getUid().endsWith("+");
        }
    }

    /**
     * The trajectory entry returns its own localized text. Any other entry joins the localized
     * frame name, read from key "ft.search.directions." plus the frame (for example
     * "ft.search.directions.tool"), directly with the axis name and its sign, with no separator.
     */
    @Override
    public String toString() {
        if(isTrajectory()){
            return I18n.getString("ft.search.directions.trajectory");
        }
        // Frame I18n: Tool or Base
        String frameI18nPrefix = "ft.search.directions.";
        String frameString = I18n.getString(frameI18nPrefix+frame);

        // Axis and sign
        String suffix = getAxis().getName() + (isPositive() ? "+" : "-");

        return frameString+suffix;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
