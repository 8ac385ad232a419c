/*
 * Base view for VGP program nodes that lays out its cards in a fixed order and, while open, polls
 * tool and robot state to enable or disable the target card's actions. openView starts a timer
 * that fires every 200 ms after a 200 ms delay. Each tick checks that a VGP is attached to an
 * active tool checker, that the robot is normal and that no loaded program runs. It then reads all
 * device variables, shows the QC, PSU or dual-VGP error dialogs and refreshes the live cards.
 * closeView cancels the timer, so each closeView needs a prior openView.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.setpayload.SetPayloadCard;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.VgpProductResources;
import com.valrovio.shared.impl.packages.vgp.data.VgpAllVariables;
import com.valrovio.shared.impl.packages.vgp.data.VgpNodeData;
import com.valrovio.shared.impl.packages.vgp.data.VgpRpcException;
import com.valrovio.shared.impl.packages.vgp.gui.cards.VgpCurrentVacuumCard;
import com.valrovio.shared.impl.packages.vgp.gui.cards.VgpGripTargetCard;
import com.valrovio.shared.impl.packages.vgp.gui.cards.VgpGripperImageCard;
import com.valrovio.shared.impl.packages.vgp.gui.cards.VgpReleaseTargetCard;
import com.valrovio.shared.impl.packages.vgp.gui.popup.VgpErrorDualVgpDialog;
import com.valrovio.shared.impl.packages.vgp.gui.popup.VgpErrorPsuDialog;
import com.valrovio.shared.impl.packages.vgp.gui.popup.VgpErrorQcDialog;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.mutable.MutableBoolean;

public abstract class VgpViewBase extends NodeView implements VgpViewFeatures {
	/**
	 * These flags indicate whether the error dialog pop-up has been shown for a particular session.
	 */
	private static boolean errorPsuWasShown = false;
	/**
	 * Static, so the flags are shared by every instance of this view.
	 */
	private static boolean errorQcWasShown = false;

	private Timer guiTimer;
	private VgpCurrentVacuumCard vgpCurrentVacuumCard;
	/**
	 * Set only when a grip or release target card is enabled; openView and the timer use it
	 * without a null check, so one of them must be enabled.
	 */
	private IVgpCardView vgpTargetCard;
	private VgpGripperImageCard gripperImageCard;

	/**
	 * Payload card that always shows the workpiece-lost checkbox, labels it with the lost-vacuum
	 * text and enables it only when the node requires at least one channel.
	 */
	private SetPayloadCard setPayLoadCard = new SetPayloadCard(this) {
		@Override
		protected boolean isWorkpieceLostCheckboxNeeded() {
			return true;
		}

		/**
         * {@inheritDoc}
         */
		@Override
		protected boolean shouldEnableWorkpieceLostCheckbox() {
			return true;
		}

		/**
         * {@inheritDoc}
         */
		@Override
		protected String getWorkpieceLostText() {
			return I18n.getString("vgp.setpayload.lost_vacuum");
		}

		@Override
		protected boolean getWorkpieceLostCheckboxEnable() {
			// Reads the model on each call, so the result follows the latest required-channel
			// selection.
			VgpNodeData vgpData = new VgpNodeData(page.getApi().getModel());
			return vgpData.getRequireChannels().cardinality() > 0;
		}

		/**
         * {@inheritDoc}
         */
		@Override
		protected boolean shouldClearVisualIfDisabledWorkpieceLostCheckbox() {
			return true;
		}
	};

	protected VgpProductResources vgpProductResources;

	public VgpViewBase(ApiProvider apiprov) {
		super(apiprov);
	}

	public abstract boolean isRequiredLeadingPlaceholderCard();

	@Override
	public abstract boolean isCardPayloadEnabled();

	@Override
    protected void buildGui() {
		vgpProductResources = new VgpProductResources();

		// The optional extra placeholder comes before the one that is always added.
		if (isRequiredLeadingPlaceholderCard()) {
			addCard(new PlaceholderCard(this, 1));
		}
		addCard(new PlaceholderCard(this, 1));

		// Grip takes precedence: when both target cards are enabled, only the grip card is built.
		if(isGripTargetCardEnabled()) {
			VgpGripTargetCard vgpGripTargetCard = new VgpGripTargetCard(this);
			addCard(vgpGripTargetCard);
			this.vgpTargetCard = vgpGripTargetCard;
		} else if(isReleaseTargetCardEnable()) {
			VgpReleaseTargetCard vgpReleaseTargetCard = new VgpReleaseTargetCard(this);
			addCard(vgpReleaseTargetCard);
			this.vgpTargetCard = vgpReleaseTargetCard;
		}
		gripperImageCard = new VgpGripperImageCard(this);
		addCard(gripperImageCard);
		vgpCurrentVacuumCard = new VgpCurrentVacuumCard(this);
		addCard(vgpCurrentVacuumCard);
		if (isCardPayloadEnabled()) {
			addCard(setPayLoadCard);
		}
	}

	private void setActionButtonsEnabled(boolean enable) {
		vgpTargetCard.setEnabled(enable);
	}

	@Override
	public void openView() {
		// Set per open, unlike the static flags, so the dual-VGP dialog can appear again on each
		// open; it is mutable so the timer task can change it.
		MutableBoolean errorDualVgpShown = new MutableBoolean(false);
		// The superclass opens first, then the target card opens, and the three cards get one
		// immediate refresh before the first tick.
		super.openView();
		this.vgpTargetCard.openView();
		this.guiTimer = new Timer();
		this.vgpCurrentVacuumCard.update();
		this.vgpTargetCard.update();
		this.gripperImageCard.update();
		guiTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Starts false so any failed check below leaves the action buttons disabled.
				boolean enabled = false;
				ToolChecker tc = ToolChecker.getLatest();
				if(tc != null && ToolChecker.isLatestActive()) {
					RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();
					int vgpCount = tc.getCountOf(new DeviceType[]{VgpProductResources.VGP20});
					boolean isVgpAvailable = (vgpCount > 0);
					boolean isRobotAvailable = robotStateWatcher.isRobotNormal() && !robotStateWatcher.isLoadedProgramRunning();
					enabled = isVgpAvailable && isRobotAvailable;
					if(isVgpAvailable) {
						try {
							VgpAllVariables vgpAllVariables = VgpCommon.getInstance().getStatusAllVariable(getToolIndex(tc));
							// The flag takes the dialog's result, so if show returns false the
							// dialog is tried again on a later tick.
							if (vgpAllVariables.isErrorQc() && !errorQcWasShown) {
								errorQcWasShown = VgpErrorQcDialog.show();
							}
							if (vgpAllVariables.isErrorPsu() && !errorPsuWasShown) {
								errorPsuWasShown = VgpErrorPsuDialog.show();
							}
							// With more than one VGP the buttons stay off only until the dual
							// dialog reports it was shown; after that a later tick may enable
							// them.
							if (vgpCount > 1) {
								if (!errorDualVgpShown.booleanValue()) {
									enabled = false;
									errorDualVgpShown.setValue(VgpErrorDualVgpDialog.show());
								}
							}
						} catch (VgpRpcException e) {
							enabled = false;
							ToolChecker.clearActive();
						}
					}
				}
				// Runs on the java.util.Timer thread, not the Swing event thread.
				setActionButtonsEnabled(enabled);
				vgpCurrentVacuumCard.liveUpdate();
				gripperImageCard.liveUpdate();

				if (setPayLoadCard != null) {
					setPayLoadCard.update();
				}
			}
		}, 200, 200);
	}

	@Override
	public void closeView() {
		// Polling stops before the target card closes.
		this.guiTimer.cancel();
		vgpTargetCard.closeView();
		super.closeView();
	}

	/**
	 * Reads the selected index from the model and resolves it among this product's types through
	 * the tool checker.
	 */
	private int getToolIndex(ToolChecker tc) {
		int selectedIndex = new ToolIndexData(getApi().getModel()).get();
		return tc.getToolIndex(vgpProductResources.getProductTypes(), selectedIndex);
	}
}
