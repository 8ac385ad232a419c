/*
 * Assembles a TFG program node screen from a fixed sequence of cards; subclasses choose the
 * direction card title, the feature flags and whether the payload card appears. While the view is
 * open, a java.util.Timer polls every 200 ms. On each poll it enables or disables the target and
 * current-diameter buttons and then refreshes those two cards. openView starts this timer and
 * closeView cancels it, so the two calls must pair.
 */
package com.valrovio.shared.impl.packages.tfg.gui.commands;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.setpayload.SetPayloadCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.tfg.TfgProductResources;
import com.valrovio.shared.impl.packages.tfg.data.TfgStatus;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCurrentDiameterCard;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgExternalInternalSelectCard;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgGripperImageCard;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgTargetSmallView;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TfgViewBase extends NodeView implements TfgViewFeatures {

    private Timer guiTimer;

    private TfgCurrentDiameterCard tfgCurrentDiameterCard;
    private TfgExternalInternalSelectCard tfgExternalInternalSelectCard;
    private TfgTargetSmallView targetSmallView;
    private TfgGripperImageCard gripperImageCard;
    /**
     * This override hides the workpiece-lost checkbox but reports it as enabled; the card is built
     * even when buildGui does not add it.
     */
    private SetPayloadCard setPayLoadCard = new SetPayloadCard(this) {
        @Override
        protected boolean isWorkpieceLostCheckboxNeeded() {
            return false;
        }

        @Override
        protected boolean shouldEnableWorkpieceLostCheckbox() {
            return true;
        }
    };

    public TfgViewBase(ApiProvider apiprov) {
        super(apiprov);
    }

    public abstract boolean isRequiredLeadingPlaceholderCard();

    public abstract String getDirectionCardTitleKey();

    @Override
    public abstract boolean isFeatureTargetForceEnabled();

    @Override
    public abstract boolean isFeatureTargetBackawayEnabled();

    @Override
    public abstract boolean isCardPayloadEnabled();

    @Override
    public abstract boolean isDeltaChangeAllowedOnSaveDiameter();

    @Override
    protected void buildGui() {
        ToolIndexCard tic = new ToolIndexCard(this).setProductResources(new TfgProductResources());
        addCard(tic);

        addCard(new PlaceholderCard(this, 1).setInPlaceOf(tic));

        tfgExternalInternalSelectCard = new TfgExternalInternalSelectCard(this, getDirectionCardTitleKey());
        addCard(tfgExternalInternalSelectCard);

        targetSmallView = new TfgTargetSmallView(this);
        addCard(targetSmallView);

        gripperImageCard = new TfgGripperImageCard(this);
        addCard(gripperImageCard);

        // The current-diameter card receives the image card, so the image card has to be created
        // first.
        tfgCurrentDiameterCard = new TfgCurrentDiameterCard(this, gripperImageCard);
        addCard(tfgCurrentDiameterCard);

        if (isCardPayloadEnabled()) {
            addCard(setPayLoadCard);
        }
    }

    public void setEnableButtons(boolean enable) {
        targetSmallView.setEnableButtons(enable);
        tfgCurrentDiameterCard.setEnableButtons(enable);
    }

    /** Starts a timer that periodically updates the GUI. */
    @Override
    public void openView() {
        super.openView();

        // A new timer is created on each open; its task runs on the timer's background thread, not
        // on the Swing event thread.
        guiTimer = new Timer();
        guiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ToolChecker tc = ToolChecker.getLatest();
                if (tc != null) {
                    // Connection status is queried only when a TFG device is present. For example,
                    // with an active checker, one connected device and no running program the
                    // buttons are enabled, and a running program disables them.
                    boolean isTfgAvailable = ToolChecker.isLatestActive()
                            && (tc.getCountOf(TfgCommon.TFG_DEVICE_TYPES) > 0);
                    if (isTfgAvailable) {
                        TfgStatus tfgStatus = TfgCommon.getTfgStatus(getToolIndex(tc));
                        isTfgAvailable &= (tfgStatus.connected());
                    }
                    setEnableButtons(isTfgAvailable && !RobotStateWatcher.instance().isLoadedProgramRunning());
                    // update GUI according to model data
                    tfgCurrentDiameterCard.update();
                    targetSmallView.update();
                } else {
                    setEnableButtons(false);
                }
            }

        }, 200L, 200L);
    }

    @Override
    public void closeView() {
        // Relies on openView having created guiTimer; cancelling stops all further polls.
        guiTimer.cancel();
        super.closeView();
    }

    /** Get tool index from active controller, fall back to the data model. */
    private int getToolIndex(ToolChecker tc) {
        int selectedIndex = 0;
        try {
            selectedIndex = ((TfgControllerBase) getProvider().get()).indexData.get();
        } catch (ClassCastException e) {
            Log.severe("Failed to cast controller as TfgControllerBase!", e);
            selectedIndex = new ToolIndexData(getApi().getModel()).get();
        } catch (Exception e) {
            Log.severe(e);
        }
        return tc.getToolIndex(TfgProductResources.GRIPPER_TYPES, selectedIndex);
    }
}
