/*
 * Screen for the grip command, stacking a placeholder, target, image, pad control and payload
 * card. While the view is open, a timer polls every 200 ms. The pad buttons are enabled only when
 * the latest tool check is active, it reports a gecko and the loaded program is not running.
 * openView starts that timer and closeView cancels it, so the two calls must come in pairs.
 */
package com.valrovio.shared.impl.packages.gecko.gui.commands.grip;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.setpayload.SetPayloadCard;
import com.valrovio.shared.impl.packages.gecko.gui.cards.GeckoImageCard;
import com.valrovio.shared.impl.packages.gecko.gui.cards.GeckoTargetCard;
import com.valrovio.shared.impl.packages.gecko.gui.cards.PadControlCard;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

import java.util.Timer;
import java.util.TimerTask;

public class GeckoGripView extends NodeView {

	private Timer guiTimer;
	private final PadControlCard padControlCard = new PadControlCard(this);
	/**
	 * Anonymous subclass that makes the payload card show the workpiece-lost checkbox but keep it
	 * disabled.
	 */
	private final SetPayloadCard setPayloadCard = new SetPayloadCard(this) {
		@Override
		protected boolean isWorkpieceLostCheckboxNeeded() {
			return true;
		}
		
		@Override
		protected boolean shouldEnableWorkpieceLostCheckbox() {
			return false;
		}
	};
	
	public GeckoGripView(ViewAPIProvider apiprov) {
		// Wraps the framework's view provider in the library's ApiProvider before passing it to
		// NodeView.
		super(new ApiProvider(apiprov));
	}

	@Override
	protected void buildGui() {
		addCard(new PlaceholderCard(this, 2));
		addCard(new GeckoTargetCard(this));
		addCard(new GeckoImageCard(this));
		addCard(padControlCard);
		addCard(setPayloadCard);
	}

	@Override
	public String getTitle() {

		return GeckoGripService.getTitle();
	}
	
	private void setEnableButtons(boolean enable) {
		padControlCard.setEnableButtons(enable);		
	}
	
	@Override
	public void openView() {
		super.openView();
		// A fresh Timer on each opening, because a java.util.Timer cannot schedule again after
		// cancel.
		guiTimer = new Timer();
		guiTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				// Refreshes the running-program state so that isLoadedProgramRunning below reads
				// the current value.
				PlayingProgram.query();
	
				boolean isGeckoAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().gecko() > 0; 
				// Runs on the timer thread, first after 200 ms and then every 200 ms;
				// PadControlCard moves the actual change onto the Swing thread.
				GeckoGripView.this.setEnableButtons(isGeckoAvailable && !PlayingProgram.isLoadedProgramRunning());
			}
		}, 200, 200);
	}
	
	@Override
	public void closeView() {
		// Stops polling so that no task keeps toggling the card once the view is closed.
		guiTimer.cancel();
		super.closeView();
	}
}
