/*
 * Screen for the release command with a placeholder, an image and a pad control card. Between
 * openView and closeView, a timer polls every 200 ms. It enables the pad buttons only when the
 * latest tool check is active, reports a gecko and no loaded program is running.
 */
package com.valrovio.shared.impl.packages.gecko.gui.commands.release;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.packages.gecko.gui.cards.GeckoImageCard;
import com.valrovio.shared.impl.packages.gecko.gui.cards.PadControlCard;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.NodeView;

import java.util.Timer;
import java.util.TimerTask;

public class GeckoReleaseView extends NodeView {

	private Timer guiTimer;
	private PadControlCard padControlCard;
	
	@Override
	protected void buildGui() {
		addCard(new PlaceholderCard(this, 3));
		addCard(new GeckoImageCard(this));
		// The card is created here, so setEnableButtons relies on buildGui having run before
		// openView starts the timer.
		padControlCard = new PadControlCard(this);
		addCard(padControlCard);
	}

	@Override
	public String getTitle() {

		return GeckoReleaseService.getTitle();
	}
	
	private void setEnableButtons(boolean enable) {
		padControlCard.setEnableButtons(enable);		
	}
	
	@Override
	public void openView() {
		super.openView();
		guiTimer = new Timer();
		guiTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				// Refreshes the running-program state before isLoadedProgramRunning is read.
				PlayingProgram.query();
				boolean isGeckoAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().gecko() > 0; 
				GeckoReleaseView.this.setEnableButtons(isGeckoAvailable && !PlayingProgram.isLoadedProgramRunning());
			}
		}, 200, 200);
	}
	
	@Override
	public void closeView() {
		// Cancelled before super.closeView so no further poll reaches the card after closing.
		guiTimer.cancel();
		super.closeView();
	}	
}
