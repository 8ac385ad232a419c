/*
 * Runs a hand-guiding session on the robot as a static state machine that moves through OFF,
 * STARTING, ON, COOLDOWN and back to OFF. startHandguide builds a script program from the axis
 * mask, gains and options, sends it, and waits for the handGuideStarted event to enter ON; if that
 * event does not arrive within 5 seconds, a start timeout stops the attempt. While ON, the zero,
 * snap and axis commands go to the running script as text, and each one re-arms the optional run
 * timeout. When the script socket disconnects, the stopped event fires, the timers are cancelled,
 * and COOLDOWN is held for 500 ms before OFF. All state is static and shared across timer and
 * async threads, and updateGuis follows each change.
 */
package com.valrovio.shared.impl.packages.ft.gui.toolbar;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.event.EventRouter;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.script.ScriptBlockBuilder;
import com.valrovio.shared.impl.script.ScriptFactory;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.ToolbarController;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Logic controller for FT-Handguide toolbar.
 *
 * SCRIPT
 * Besides the variables assigned in URScript, the running script is sent these commands:
 * "AXES" followed by one character, 32 plus a bit flag whose bits 0..5 represent
 *      Fx, Fy, Fz, Tx, Ty, Tz and are set to 1 when the axis is enabled and 0 otherwise.
 * "DISABLE_GUIDE" is sent when stopping hand guiding.
 * "ZERO_FT_VALUES" sets current force/torque readings to zero.
 * "STOP_SNAP" disables snap.
 * "SNAP" starts snap mode.
 */
public class HandguideController extends ToolbarController {

    /**
     * Only OFF accepts a new start, so a session can't begin during STARTING, ON or the COOLDOWN
     * that follows a stop.
     */
    public enum HGState { STARTING, ON, COOLDOWN, OFF }

    private static final int COOLDOWN_MILLIS = 500;

    private static final String DISABLE_GUIDE = "DISABLE_GUIDE";
    private static final String ZERO = "ZERO_FT_VALUES";
    private static final String SNAP_START = "SNAP";
    private static final String SNAP_STOP = "STOP_SNAP";

    /**
     * The gains are chosen in sendHandguideScript: with default settings the RG2FT set is used
     * when tc.rg2ft() > 0 and the HEX set otherwise, and with non-default settings the CONTROL set
     * is used.
     */
    private static final double[] GAIN_P_HEX = { 0.3, 0.3, 0.3, 0.15, 0.15, 0.15 };
    private static final double[] GAIN_I_HEX = { 0, 0, 0, 0, 0, 0 };
    private static final double[] GAIN_D_HEX = { 0, 0, 0, 0, 0, 0 };

    private static final double[] GAIN_P_RG2FT = { 0.2, 0.2, 0.2, 0.75, 0.75, 0.75  };
    private static final double[] GAIN_I_RG2FT = {0, 0, 0, 0, 0, 0};
    private static final double[] GAIN_D_RG2FT = {0, 0, 0, 0, 0, 0};

    private static final double[] GAIN_P_CONTROL = { 2.5, 2.5, 2.5, 0.15, 0.15, 0.15 };
    private static final double[] GAIN_I_CONTROL = { 0, 0, 0, 0, 0, 0 };
    private static final double[] GAIN_D_CONTROL = { 0, 0, 0, 0, 0, 0 };

    private static final double THRESHOLD_N = 15.0;
    private static final double THRESHOLD_Nm = 0.6;

    private static final double ADD_NO_FORCE_Z = 0;

    /**
     * Index order Fx, Fy, Fz, Tx, Ty, Tz matches the enable variables in the script. switchAxis
     * changes this array in place and getAxes returns the same array, so every change carries into
     * the next script sent.
     */
    private static final boolean[] axes = { true, true, true, true, true, true };

    /**
     * These hold the arguments of the last startHandguide call and are set before the script is
     * built from them.
     */
    private static boolean useDefaultSettings = true;
    private static double  addForceZ = ADD_NO_FORCE_Z;
    private static boolean usePointMode = false;

    /**
     * Volatile because Timer threads, Async runnables and event handlers all read and write these.
     */
    private static volatile HGState state = HGState.OFF;
    private static volatile boolean snapping = false;

    private static Timer startTimeoutTimer, runTimeoutTimer;

    private static GeneralEvent<Object> handguideStopped = new GeneralEvent<>();

    /**
     * Bit i is set when bools[i] is true. For example, {true,false,true,false,false,false} gives 1
     * + 4 = 5, and all six true gives 63.
     */
    private static int getByteFlag(boolean[] bools) {
        int flag = 0;
        for (int i = 0; i < bools.length; i++) {
            flag += ((bools[i] ? 1 : 0) << i);
        }
        return flag;
    }

    private static void stopStartTimeout() {
        if (startTimeoutTimer != null)
            startTimeoutTimer.cancel();
    }

    private static void stopRunTimeout() {
        if (runTimeoutTimer != null)
            runTimeoutTimer.cancel();
    }

    private static void stopTimers() {
        stopStartTimeout();
        stopRunTimeout();
    }

    private static void setupStartTimeout() {
        stopStartTimeout();

        startTimeoutTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // handGuideStarted may already have moved the state to ON, in which case the
                // timeout does nothing. The state is forced to OFF even if stopHandguide's stop
                // program failed to send.
                if (state == HGState.STARTING) {
                    stopHandguide();
                    startTimeoutTimer.cancel();
                    state = HGState.OFF;
                    updateGuis();
                }
            }
        };
        long startTimeoutMillis = 5000L; // 5 seconds
        startTimeoutTimer.schedule(task, startTimeoutMillis);
    }

    private static void setupRunTimeout() {
        stopRunTimeout();
        // Any earlier run timer has already been cancelled, so outside ON no run timeout is armed
        // at all.
        if (state != HGState.ON) return;

        int timeout = InstallController.getInstance().ftInstallData.getTimeout();
        // The install timeout is in seconds, and zero or less disables it. For example, 30
        // schedules the stop after 30000 ms.
        if (timeout > 0) {
            runTimeoutTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (state == HGState.ON)
                        stopHandguide();
                }
            };
            long runTimeoutMillis = timeout * 1000;
            runTimeoutTimer.schedule(task, runTimeoutMillis);
        }
    }

    private static void sendHandguideScript() {

        ToolChecker tc = ToolChecker.getLatest();

        // If no active tool or FT sensor is found, the dialog is shown and nothing is sent, but
        // the state set by startHandguide stays STARTING until the start timeout clears it.
        if (!ToolChecker.isLatestActive() || tc.ft() == 0) {
            DeviceUnavailableDialog.show();
        } else {

            ScriptProgram sp = new ScriptProgram("OnRobot_HandGuide");
            sp.addBasics(tc);
            // The order is basics script, variable assignments, TCP settings, then the handguide
            // script, so every variable is assigned before the handguide script text.
            sp.appendLine(ScriptBlockBuilder.scriptEngine(tc).parse(ScriptLoader.getBasicsScript(tc)));

            sp.assign("enableFx", axes[0]);
            sp.assign("enableFy", axes[1]);
            sp.assign("enableFz", axes[2]);
            sp.assign("enableTx", axes[3]);
            sp.assign("enableTy", axes[4]);
            sp.assign("enableTz", axes[5]);

            sp.assign("PGain", ((useDefaultSettings) ?
                    (tc.rg2ft() > 0 ? GAIN_P_RG2FT : GAIN_P_HEX) : GAIN_P_CONTROL));
            sp.assign("IGain", ((useDefaultSettings) ?
                    (tc.rg2ft() > 0 ? GAIN_I_RG2FT : GAIN_I_HEX) : GAIN_I_CONTROL));
            sp.assign("DGain", ((useDefaultSettings) ?
                    (tc.rg2ft() > 0 ? GAIN_D_RG2FT : GAIN_D_HEX) : GAIN_D_CONTROL));

            sp.assign("threshold_N", THRESHOLD_N);
            sp.assign("threshold_Nm", THRESHOLD_Nm);
            sp.assign("useDefaultSettings", useDefaultSettings);
            sp.assign("usePointMode", usePointMode);
            sp.assign("forceZ", "" + addForceZ);

            sp.addBasicsTCPSettings(tc);
            sp.appendLine(ScriptBlockBuilder.scriptEngine(tc).parse(ScriptLoader.getHandguideScript(tc)));

            // A failed send is only logged, and the state stays STARTING until the start timeout
            // resets it.
            if (!Communicate.sendScript(sp)) {
                Log.severe("sending handguide script failed");
            }
        }
    }

    private static void sendAxes() {
        // Adding 32 to the 6-bit flag gives codes 32 to 95. For example, all axes enabled gives 63
        // + 32 = 95.
        char axesChar = (char)(32 + HandguideController.getByteFlag(axes));
        Communicate.toScript("AXES" + Character.toString(axesChar));
    }

    public static void startHandguide(boolean useDefaultSettings, double addForceZ, boolean usePointMode) {
        // Calls are ignored unless OFF, so repeated starts or starts during cooldown have no
        // effect.
        if (state != HGState.OFF) return;

        state = HGState.STARTING;
        updateGuis();

        // The handler is subscribed before the script is sent so that the started event can't be
        // missed.
        EventRouter.handGuideStarted.add(HandguideController.onHandGuideStarted);

        HandguideController.useDefaultSettings = useDefaultSettings;
        HandguideController.addForceZ = addForceZ;
        HandguideController.usePointMode = usePointMode;

        sendHandguideScript();

        setupStartTimeout();
    }

    public static void startHandguide(boolean useDefaultSettings, double addForceZ) {
        startHandguide(useDefaultSettings, addForceZ, false);
    }

    public static void startHandguide() {
        startHandguide(true, ADD_NO_FORCE_Z, false);
    }

    public static void stopHandguide() {
        // The pending start handler is removed on every call, even when the state check below
        // returns early.
        EventRouter.handGuideStarted.delete(HandguideController.onHandGuideStarted);

        if (state == HGState.COOLDOWN || state == HGState.OFF)
            return;

        // While STARTING, the program is stopped directly, and the state becomes OFF only if that
        // send succeeds; otherwise the start timeout resets it later.
        if (state == HGState.STARTING) {
            if (Communicate.sendScript(ScriptFactory.stopProgram())) {
                state = HGState.OFF;
                updateGuis();
            }
        } else {
            // While ON, the stop runs off the caller's thread because of the 250 ms sleep. The
            // state is not changed here and is left to onHandGuideStopped.
            Async.run(new Runnable() {
                @Override
                public void run() {
                    Communicate.toScript(DISABLE_GUIDE);
                    // The pause lets DISABLE_GUIDE reach the script before the program is stopped.
                    U.sleep(250);
                    // A dashboard "stop" is preferred, and a stop program over the primary socket
                    // is the fallback; if neither socket is connected, nothing is sent.
                    if (Communicate.getDashboardSocket().isConnected())
                        Communicate.getDashboardSocket().send("stop");
                    else if (Communicate.getPrimarySocket().isConnected())
                        Communicate.sendScript(ScriptFactory.stopProgram());
                };
            });
        }
    }

    public static boolean zero() {
        // Returns false when not ON, and otherwise returns whether the command was sent.
        if (state != HGState.ON) return false;
        setupRunTimeout();
        return Communicate.toScript(ZERO);
    }

    public static boolean startSnap() {
        if (state != HGState.ON) return false;
        setupRunTimeout();
        boolean result = Communicate.toScript(SNAP_START);
        // snapping records whether SNAP was actually sent.
        snapping = result;
        updateGuis();
        return result;
    }

    public static boolean stopSnap() {
        if (state != HGState.ON) return false;
        setupRunTimeout();
        // snapping is cleared before sending, whether or not STOP_SNAP is sent.
        snapping = false;
        updateGuis();
        return Communicate.toScript(SNAP_STOP);
    }

    public static GeneralEvent<Object> getHGStopped() {
        return handguideStopped;
    }

    public static HGState getState() {
        return state;
    }

    public static boolean isStarted() {
        // STARTING counts as started, but isRunning requires ON.
        return (HGState.STARTING.equals(state) || HGState.ON.equals(state));
    }

    public static boolean isRunning() {
        return HGState.ON.equals(state);
    }

    public static boolean[] getAxes() {
        return axes;
    }

    /**
     * index must be 0 to 5 in the axes order. The toggle always applies, but it is sent now only
     * when ON; otherwise the next script uses it, and setupRunTimeout does nothing.
     */
    public static void switchAxis(int index) {
        axes[index] = !axes[index];
        if (state == HGState.ON) sendAxes();
        setupRunTimeout();
        updateGuis();
    }
    
    public static boolean snapping() {
    	return snapping;
    }

    /**
     * A one-shot handler that removes itself, registers the disconnect and stopped handlers,
     * enters ON, swaps the start timeout for the run timeout, and refreshes the GUIs.
     */
    static EventHandler<Object> onHandGuideStarted = new EventHandler<Object>() {
        @Override
        public void handle(Object sender, ISubscribable<Object> event, Object arg) {
            event.delete(this);

            Communicate.getUrscriptSocket().getDisconnectEvent().add(onScriptDisconnected);
            HandguideController.handguideStopped.add(onHandGuideStopped);
            state = HGState.ON;
            stopStartTimeout();
            updateGuis();

            setupRunTimeout();
        }
    };

    /**
     * A one-shot handler that turns the first script-socket disconnect after a start into the
     * handguideStopped event.
     */
    static EventHandler<Object> onScriptDisconnected = new EventHandler<Object>() {
        @Override
        public void handle(Object sender, ISubscribable<Object> event, Object arg) {
            event.delete(this);
            handguideStopped.fire();
        }
    };

    /**
     * A one-shot handler that cancels both timers and holds COOLDOWN for COOLDOWN_MILLIS before
     * OFF.
     */
    static EventHandler<Object> onHandGuideStopped = new EventHandler<Object>() {
        @Override
        public void handle(Object sender, ISubscribable<Object> event, Object arg) {
            event.delete(this);
            stopTimers();
            state = HGState.COOLDOWN;
            updateGuis();

            // Stay in cooldown for a short while before a new start is allowed.
            Async.run(new Runnable() {
                @Override
                public void run() {
                    U.sleep(COOLDOWN_MILLIS);
                    // The state moves to OFF only if it is still COOLDOWN after the sleep.
                    if (state == HGState.COOLDOWN) {
                        state = HGState.OFF;
                        updateGuis();
                    }

                }});
        }
    };
    
    
}
