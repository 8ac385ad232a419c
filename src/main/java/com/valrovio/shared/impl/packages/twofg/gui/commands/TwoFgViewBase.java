/*
 * Builds the common card layout for 2FG program node screens and keeps its buttons in step with
 * the gripper while the screen is open. Subclasses answer feature questions, such as the direction
 * card title key and whether the payload card appears. Opening the view starts a periodic timer
 * that decides whether the gripper can be operated, shows error dialogs for calibration or the
 * linear sensor, and refreshes the current-width and target cards. Closing the view cancels that
 * timer. The tool index comes from the node's controller.
 */
package com.valrovio.shared.impl.packages.twofg.gui.commands;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.setpayload.SetPayloadCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.twofg.TwoFgCommon;
import com.valrovio.shared.impl.packages.twofg.TwoFgProductResources;
import com.valrovio.shared.impl.packages.twofg.TwoFgStatus;
import com.valrovio.shared.impl.packages.twofg.gui.cards.TwoFgCurrentWidthCard;
import com.valrovio.shared.impl.packages.twofg.gui.cards.TwoFgExternalInternalSelectCard;
import com.valrovio.shared.impl.packages.twofg.gui.cards.TwoFgGripperImageCard;
import com.valrovio.shared.impl.packages.twofg.gui.cards.TwoFgTargetCard;
import com.valrovio.shared.impl.packages.twofg.gui.popup.TwoFgLinearSensorErrorDialog;
import com.valrovio.shared.impl.packages.twofg.gui.popup.TwoFgNotCalibratedErrorDialog;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;

import java.util.Timer;
import java.util.TimerTask;

//=========================================

public abstract class TwoFgViewBase extends NodeView implements TwoFgViewFeatures {

	/**
	 * Created in openView and cancelled in closeView, so closeView needs a preceding openView.
	 */
	private Timer guiTimer;
	private TwoFgCurrentWidthCard twoFgCurrentWidthCard;
	private TwoFgExternalInternalSelectCard twoFgExternalInternalSelectCard;
	private TwoFgTargetCard targetSmallView = new TwoFgTargetCard(this);
	private TwoFgGripperImageCard gripperImageCard;
	/**
	 * Payload card variant that always shows and enables the workpiece-lost checkbox.
	 */
	private SetPayloadCard setPayLoadCard = new SetPayloadCard(this) {

		@Override
		protected boolean isWorkpieceLostCheckboxNeeded() {
			return true;
		}

		@Override
		protected boolean shouldEnableWorkpieceLostCheckbox() {
			return true;
		}
	};

	/**
	 * Reset on each open. A flag is set once its dialog's show() returns true, and until then the
	 * dialog is attempted on every tick that sees the error.
	 */
	private boolean notCalibratedErrorShown;
	private boolean linearSensorErrorShown;

	// =======================
	// Features
	// =======================

	abstract public boolean isRequiredLeadingPlaceholderCard();

	abstract public String getDirectionCardTitleKey();

	abstract public boolean isFeatureTargetForceEnabled();

	abstract public boolean isFeatureTargetBackawayEnabled();

	abstract public boolean isCardPayloadEnabled();

	abstract public boolean isDeltaChangeAllowedOnSaveWidth();

	// =======================

	public TwoFgViewBase(ApiProvider apiprov) {
		super(apiprov);
	}

	// =======================

	@Override
	protected void buildGui() {

		ToolIndexCard tic = new ToolIndexCard(this).setProductResources(new TwoFgProductResources());
		addCard(tic);

		addCard(new PlaceholderCard(this, 1).setInPlaceOf(tic));

		// Always ON
		twoFgExternalInternalSelectCard = new TwoFgExternalInternalSelectCard(this, getDirectionCardTitleKey());
		addCard(twoFgExternalInternalSelectCard);
		addCard(targetSmallView);
		gripperImageCard = new TwoFgGripperImageCard(this);
		addCard(gripperImageCard);

		// The current-width card receives the image card, so the image card must be built first.
		twoFgCurrentWidthCard = new TwoFgCurrentWidthCard(this, gripperImageCard);
		addCard(twoFgCurrentWidthCard);

		if (isCardPayloadEnabled()) {
			addCard(setPayLoadCard);
		}
	}

	/**
	 * Requires buildGui to have run, since the three cards used here are created there.
	 */
	public void setEnableButtons(boolean enable) {
		twoFgExternalInternalSelectCard.setEnableButtons(enable);
		targetSmallView.setEnableButtons(enable);
		twoFgCurrentWidthCard.setEnableButtons(enable);
	}

	// =======================

	@Override
	public void openView() {
		notCalibratedErrorShown = false;
		linearSensorErrorShown = false;
		super.openView();
		targetSmallView.openView();
		guiTimer = new Timer();
		// First run is after 200 ms and then every 200 ms, on the timer's own thread rather than
		// the Swing event thread.
		guiTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				// Buttons stay disabled unless a tool checker is active with a 2FG, no loaded
				// program is running, and the selected tool reports connected.
				boolean enabled = false;
				ToolChecker tc = ToolChecker.getLatest();
				if (tc != null) {
					boolean isTwoFgAvailable = ToolChecker.isLatestActive() && tc.twofg() > 0;
					enabled = isTwoFgAvailable && !RobotStateWatcher.instance().isLoadedProgramRunning();

					TwoFgStatus twoFgStatus = TwoFgCommon.getTwoFgStatus(getToolIndex(tc));
					enabled = enabled && twoFgStatus.connected();

					if (enabled) {
						// An unacknowledged error disables the buttons on the tick that shows its
						// dialog. Once a flag is set, that error no longer disables them until the
						// view is reopened.
						if (twoFgStatus.isErrorNotCalibrated() && !notCalibratedErrorShown) {
							enabled = false;
							notCalibratedErrorShown = TwoFgNotCalibratedErrorDialog.show();
						}
						if (twoFgStatus.isErrorLinearSensor() && !linearSensorErrorShown) {
							enabled = false;
							linearSensorErrorShown = TwoFgLinearSensorErrorDialog.show();
						}
					}
				}

				// Screenshot mode forces the buttons on whatever the gripper state.
				setEnableButtons(enabled || Common.screenshot());

				twoFgCurrentWidthCard.update();

				targetSmallView.update();
			}

		}, 200L, 200L);
	}

	// =======================

	@Override
	public void closeView() {
		guiTimer.cancel();
		targetSmallView.closeView();
		super.closeView();
	}

	// =======================

	private int getToolIndex(ToolChecker tc) {
		int selectedIndex = 0;
		try {
			// A controller that is not a TwoFgControllerBase falls back to reading the node model
			// directly. Any other failure leaves the index at 0 before it is mapped to a tool
			// slot.
			selectedIndex = ((TwoFgControllerBase) getProvider().get()).indexData.get();
		} catch (ClassCastException e) {
			Log.severe("Failed to cast controller as TwoFgControllerBase!", e);
			selectedIndex = new ToolIndexData(getApi().getModel()).get();
		} catch (Exception e) {
			Log.severe(e);
		}
		return tc.getToolIndex(TwoFgProductResources.GRIPPER_TYPES, selectedIndex);
	}

}
