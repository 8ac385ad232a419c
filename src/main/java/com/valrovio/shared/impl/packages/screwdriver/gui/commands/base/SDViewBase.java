/*
 * Shared view logic for screwdriver program node screens. Opening the view clears the shown-error
 * flags and starts a timer that runs every 200 ms. Each tick refreshes the program running state,
 * updates screwing lengths, reads the screwdriver status for the selected slot and enables or
 * disables the target cards' buttons. closeView cancels the timer. Once an error dialog reports
 * shown, it is not shown again until the view reopens. Subclasses assign stsv, smtc and ssslc to
 * take part in these updates.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.commands.base;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.ScrewTargetSmallView;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdMoveTargetCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.cards.SdSetScrewingLengthCard;
import com.valrovio.shared.impl.packages.screwdriver.gui.popup.ScrewdriverCalibrationErrorDialog;
import com.valrovio.shared.impl.packages.screwdriver.gui.popup.ScrewdriverPowerSupplyErrorDialog;
import com.valrovio.shared.impl.packages.screwdriver.gui.popup.ScrewdriverQCTypeErrorDialog;
import com.valrovio.shared.impl.packages.screwdriver.gui.popup.ScrewdriverSafetyErrorDialog;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarController;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;

import java.util.Timer;
import java.util.TimerTask;

abstract public class SDViewBase extends NodeView {
    /**
     * These stay null unless a subclass assigns them, and the timer skips null cards.
     */
    protected ScrewTargetSmallView stsv;
    protected SdMoveTargetCard smtc;
    protected SdSetScrewingLengthCard ssslc;
    private Timer guiTimer;

    /**
     * Each flag records that its dialog was shown since the last openView, so an error lasting
     * many ticks gives one dialog.
     */
    private boolean qcErrorShown = false;
    private boolean powerErrorShown = false;
    private boolean safetyErrorShown = false;
    private boolean calibrationErrorShown = false;

    public SDViewBase(ApiProvider viewApi) {
        super(viewApi);
    }

    @Override
    public void openView() {
        super.openView();
        qcErrorShown = false;
        powerErrorShown = false;
        safetyErrorShown = false;
        calibrationErrorShown = false;

        // disable buttons if running tool is not present or not in the right state
        guiTimer = new Timer();
        guiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Buttons stay disabled unless every check below passes, including while a loaded
                // program runs.
                boolean enabled = false;
                PlayingProgram.query(); // refresh the program running state
                if (!PlayingProgram.isLoadedProgramRunning()) {

                    // Update SD info
                    if (stsv != null) stsv.updateScrewingLength();
                    if (ssslc != null) ssslc.updateScrewingLength();

                    ToolChecker tc = ToolChecker.getLatest();
                    if (tc != null) {
                        boolean isSDAvailable = ToolChecker.isLatestActive() && (tc.screwdriver() > 0);
                        enabled = isSDAvailable && !PlayingProgram.isLoadedProgramRunning();
                        if (enabled) {
                            int status = ScrewdriverToolbarController.getStatus(getToolIndex(tc));
                            // Status 0 enables outright; a nonzero status enables only without the
                            // four blocking bits, so e.g. 2 still enables while 260 (256 + 4)
                            // disables and opens the QC dialog.
                            enabled = (status == 0);
                            if (status > 0) {
                                boolean qcError = (status & 256) > 0;
                                boolean powerError = (status & 512) > 0;
                                boolean safetyError = (status & 4) > 0;
                                boolean calibrationError = (status & 8) > 0;
                                enabled = !qcError && !powerError && !safetyError && !calibrationError;

                                // At most one dialog per tick, in the order QC, power, safety,
                                // calibration; a lower one appears on a later tick once the higher
                                // one is marked shown.
                                if (qcError && !qcErrorShown)
                                    qcErrorShown = ScrewdriverQCTypeErrorDialog.show();
                                else if (powerError && !powerErrorShown)
                                    powerErrorShown = ScrewdriverPowerSupplyErrorDialog.show();
                                else if (safetyError && !safetyErrorShown)
                                    safetyErrorShown = ScrewdriverSafetyErrorDialog.show();
                                else if (calibrationError && !calibrationErrorShown)
                                    calibrationErrorShown = ScrewdriverCalibrationErrorDialog.show();
                            }
                        }
                    }
                }
                // This runs on every tick, whatever the branch above, so the cards always reflect
                // the latest result.
                if (stsv != null) stsv.setButtonsState(enabled);
                if (smtc != null) {
                    smtc.setButtonsState(enabled);
                    smtc.liveUpdate();
                }
            }
        }, 200, 200);
    }

    @Override
    public void closeView() {
        // guiTimer is set only by openView, so this expects openView to have run first.
        guiTimer.cancel();
        super.closeView();
    }

    private int getToolIndex(ToolChecker tc) {
        // The selection is read from the model on each tick, so a changed tool index takes effect
        // on the next refresh.
        ToolIndexData tiData = new ToolIndexData(getApi().getModel());
        int selectedIndex = tiData.get();
        // get correct tool index
        return tc.getToolIndex(ScrewdriverProductResources.DEVICE_TYPES, selectedIndex);
    }
}
