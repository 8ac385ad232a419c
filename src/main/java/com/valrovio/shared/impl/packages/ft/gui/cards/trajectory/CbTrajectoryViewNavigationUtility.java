package com.valrovio.shared.impl.packages.ft.gui.cards.trajectory;

/**
 * Static helper that remembers whether a sub-window was opened. Checking the flag resets it.
 */
public class CbTrajectoryViewNavigationUtility {
    /**
     * One static flag is shared by every caller in the process, not kept per view.
     */
    private static boolean subWindowWasOpened = false;

    public static void signalSubWindowOpening() {
        subWindowWasOpened = true;
    }

    /**
     * Read and reset: after one signal, the first check returns true and every later check returns
     * false.
     */
    public static boolean checkIfSubWindowWasOpened() {
        boolean value = subWindowWasOpened;
        subWindowWasOpened = false;
        return value;
    }
}
