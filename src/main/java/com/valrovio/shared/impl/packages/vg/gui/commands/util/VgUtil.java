package com.valrovio.shared.impl.packages.vg.gui.commands.util;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.vg.VgProductResources;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;

/**
 * A class for common VG utilities.
 */
public class VgUtil
{
    /**
     * True if a VG is available, the robot is normal and no program is running.
     */
    public static boolean isProgramRunningWithTool()
    {
        RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();

        // Evaluated left to right: with no active VG, the robot state is not queried.
        return isVgpAvailable() && robotStateWatcher.isRobotNormal() && !robotStateWatcher.isProgramRunning();
    }
    
    /**
     * Get count of the Vacuums.
     * @param tc the {@code ToolChecker}
     * @return the result
     */
    public static int getVgCount(ToolChecker tc)
    {
        return tc.getCountOf(VgProductResources.GRIPPER_TYPES);
    }

    /**
     * Shortcut function to see if any vacuum gripper is enabled.
     * @return true if any vacuum gripper is enabled
     */
    public static boolean isVgpAvailable()
    {
        // Null when no tool configuration is known; this counts as no VG.
        ToolChecker tc = ToolChecker.getLatest();

        if (tc != null)
        {
            // The latest configuration must be active and hold at least one gripper of a VG type.
            return ToolChecker.isLatestActive() && getVgCount(tc)> 0;
        }

        return false;
    }


    /**
     * Disambiguate the Vacuum gripper device index for commands. If just one
     * Vg is available then this method will always return index zero. If two
     * Vgs are available then this could return index zero or one, depending
     * on the device index in the command.
     *
     * @param page the parent gui
     * @return Device index
     */
    public static int getToolIndex(IGuiCommon page)
    {
        ToolChecker tc = ToolChecker.getLatest();

        try
        {
            // Any NullPointerException in this lookup is logged and falls back to index 0.
            ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
            int selectedIndex = tidata.get();
            return tc.getToolIndex(VgProductResources.GRIPPER_TYPES, selectedIndex);
        }
        catch(NullPointerException e)
        {
            Log.severe(e);
        }

        return 0;
    }

	/**
     * Returns the " [index]" title suffix when two VGs are present, otherwise an empty string.
     */
	public static String getDualTitleIndex(ToolIndexData data)
	{
		StringBuilder sb = new StringBuilder();

		ToolChecker tc = ToolChecker.getLatest();
		
		// A suffix is added only for exactly two VGs. Null data gives index 0, so the result is "
		// [0]"; index 1 gives " [1]".
		if (tc != null && getVgCount(tc) == 2)
		{
			int index = (data != null) ? data.get() : 0;
			sb.append(" ").append("[").append(index).append("]");
		}
		return sb.toString();
	}

}
