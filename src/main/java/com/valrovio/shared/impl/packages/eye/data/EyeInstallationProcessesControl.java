/*
 * Process-wide coordinator that ends or reloads the program on an attached Eyebox and owns two
 * timers, a Swing UI timer and a shared java.util.Timer. programConfigFinished is the central
 * step: with a connected Eyebox it either reports the configuration as finished and clears the
 * reload flag, or stops the program. reloadPrograms and stopAll run that step and then block the
 * caller, while stopAll(Runnable) runs it on another thread. setEyebox must be called first,
 * because with no Eyebox or no connection every Eyebox action silently does nothing.
 */
package com.valrovio.shared.impl.packages.eye.data;

import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;

import java.awt.event.ActionListener;
import java.util.Timer;

public class EyeInstallationProcessesControl {


    /**
     * Created once when the class loads and returned by get(), so callers share the reload flag,
     * the Eyebox and both timers.
     */
    private static EyeInstallationProcessesControl processesControl = new EyeInstallationProcessesControl();
    private javax.swing.Timer uiTimer;
    /**
     * stopTimer cancels and purges element 0; a cancelled java.util.Timer rejects new tasks, so
     * callers must put a fresh Timer into this slot before scheduling again.
     */
    public final Timer[] sharedTimer = new Timer[]{new Timer()};
    private boolean isReloadNeeded = false; //This variable is used in case when the config changes but the program should not stopped

    public boolean isReloadNeeded() {
        return isReloadNeeded;
    }

    public void setReloadNeeded( boolean reloadNeeded ) {
        isReloadNeeded = reloadNeeded;
    }

    public EyeInstallationProcessesControl(){

        // Fires every 1000 ms once started; it has no listener until setActionListener attaches
        // one.
        uiTimer = new javax.swing.Timer( 1000, null );
    }

    public static EyeInstallationProcessesControl get() {

        return processesControl;
    }

    Eyebox eyebox;
    public void setEyebox( Eyebox eyebox ) {
        this.eyebox = eyebox;
    }

    public void reloadPrograms(){

        programConfigFinished();

        // The flag is read after programConfigFinished, which clears it only when a connected
        // Eyebox accepted the finish call, so the 1000 ms wait happens only when a reload was
        // pending but could not be sent.
        if ( isReloadNeeded ) {

            U.sleep( 1000 );
        } else {

            U.sleep( 40 );
        }
    }

    public void stopAll(){

        programConfigFinished();

        stopTimer();

        if ( isReloadNeeded ) {

            U.sleep( 1000 );
        } else {

            U.sleep( 40 );
        }
    }

    /**
     * Unlike the blocking overload, this variant does not sleep, and the given runnable, if not
     * null, runs on the async thread only after the program is ended and the timers are stopped.
     */
    public void stopAll( final Runnable runnable ) {

        Async.run(new Runnable(){

            @Override
            public void run() {

                programConfigFinished();

                stopTimer();

                if ( runnable != null ) {
                    runnable.run();
                }

            }
        });
    }

    public void stopProgram() {

        if ( eyebox != null && eyebox.checkConnection() ) {
            eyebox.stopProgram();
        }
    }

    public void programConfigFinished() {

        if ( eyebox != null && eyebox.checkConnection() ) {
            if ( isReloadNeeded ==  true ) {

                eyebox.programConfigFinished( "" );
                isReloadNeeded = false;
            } else {

                eyebox.stopProgram();
            }
        }
    }

    public void stopTimer() {

        if (  this.sharedTimer[ 0 ] != null ) {

            try {

                this.sharedTimer[ 0 ].cancel();
            } catch ( IllegalStateException e ) {

            }

            this.sharedTimer[ 0 ].purge();
        }

        // When the UI timer is already stopped, this returns early and its listeners stay
        // attached.
        if ( uiTimer.isRunning() == false ) {
            return;
        }

        uiTimer.stop();

        removeActionListeners();
    }

    public void setActionListener( ActionListener actionListener ) {

        // Clearing first keeps at most one listener attached, so repeated calls replace the
        // listener rather than stacking up ticks.
        removeActionListeners();
        uiTimer.addActionListener( actionListener );
    }

    public void startTimer() {
        if ( uiTimer.isRunning() == false ) {
            uiTimer.start();
        }
    }

    private void removeActionListeners() {

        for ( ActionListener currentListener : uiTimer.getActionListeners() ) {
            uiTimer.removeActionListener( currentListener );
        }

    }

}
