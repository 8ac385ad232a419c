/*
 * Stacks the retries, one-shot and camera-view move cards in one large vertical view and refreshes
 * all three when it is updated. It adds itself and the move card to the page's live-update list,
 * so the page must be an EyeProgramBaseView or the cast fails. On each live update, it navigates
 * back while a program runs and the card is on screen.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.gui.commands.programBase.EyeProgramBaseView;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class EyeSettingsCard extends CardView implements ILiveUpdatable{

	private final Style style;
	private final NodeView  page;
	private final EyeOneShotCard oneShot;
	private final EyeRetriesCard retries;
	private final EyeCameraViewMoveCard move;
	
	public EyeSettingsCard(NodeView page) {
		super();
		this.page=page;
		this.style = page.getStyle();
		this.view = style.createLargeView();
		this.view.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.spacing_between_cards));
		((EyeProgramBaseView)page).liveUpdateList.add(this);
				
		oneShot = new EyeOneShotCard(page);
		retries = new EyeRetriesCard(page);
		move = new EyeCameraViewMoveCard(page);
		((EyeProgramBaseView)page).liveUpdateList.add(move);
				
		// Display order is retries, one-shot, move, which differs from the refresh order in
		// update().
		this.add(retries.getView());
		this.add(oneShot.getView());
		this.add(move.getView());
	}

	@Override
	public void update() {
		oneShot.update();
		retries.update();
		move.update();
	}
	
	@Override
	public String getTitle() {
		return I18n.getString("eye.settings.title");
	}
	
	public EyeLocateData getEyeLocateData() {
		return new EyeLocateData(page.getApi().getModel());
	}

	// Leave the settings card while a program is running
	@Override
	public void liveUpdate() {
		RobotStateWatcher robotState = RobotStateWatcher.instance();
		// Disabled when either the loaded program or any program is reported running.
		final boolean enabled = !(robotState.isLoadedProgramRunning() || robotState.isProgramRunning());
		
		if (!enabled && view.isShowing()) {
			page.navigateBack();
		}
	}
}
