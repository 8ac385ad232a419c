/*
 * Swing view for the eye landmark command: it places three cards in a horizontal flow, and while
 * open it may start an eye process and warns when the controller reports failed assignment-node or
 * if-node checks. Closing stops that process and removes all camera feed clients before the base
 * view closes.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.landmark;

import com.valrovio.shared.impl.packages.eye.gui.cards.EyeCameraFeedCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeCameraFeedService;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeLandmarkCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeSelectFeatureCard;
import com.valrovio.shared.impl.packages.eye.gui.popups.EyeNodeWarningDialog;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.ur.urcap.api.contribution.ViewAPIProvider;

@SuppressWarnings("serial")
public class EyeLandmarkView extends NodeView {
	private EyeSelectFeatureCard eyeSelectFeatureCard;
	private EyeCameraFeedCard eyeCameraFeedCard;
	private EyeLandmarkCard eyeLandmarkCard;

	public EyeLandmarkView(ViewAPIProvider apiprov) {
		super(new ApiProvider(apiprov));
	}

	@Override
	public String getTitle() {
		return EyeLandmarkService.getTitle();
	}

	@Override
	protected void buildGui() {
		setContainerLayout(new HorizontalFlowLayout(0f, style.spacing_between_cards));

		eyeSelectFeatureCard = new EyeSelectFeatureCard(this);
		addCard(eyeSelectFeatureCard);

		// Kept in a field because setEnabledButton forwards to it, so calling that before buildGui
		// has run finds a null card.
		eyeLandmarkCard = new EyeLandmarkCard(this);
		addCard(eyeLandmarkCard);

		eyeCameraFeedCard = new EyeCameraFeedCard(this);
		addCard(eyeCameraFeedCard);
	}

	@Override
	public void openView() {
		// The base view opens and the process starts before the checks; the cast expects the
		// provider to return an EyeLandmarkController.
		super.openView();
		startProcess();
		EyeLandmarkController controller = (EyeLandmarkController) getProvider().get();

		// The two checks are independent, so one opening can show both warnings.
		if(!controller.checkAssignmentNodes())
		{
			EyeNodeWarningDialog.show(controller.dialogEvent, "assignmentNode");
		}
		if(!controller.checkIfNodes())
		{

			EyeNodeWarningDialog.show(controller.dialogEvent, "ifNode");
		}
	}

	@Override
	public void closeView() {
		stopProcess();
		EyeCameraFeedService.removeAllClients();
		super.closeView();
	}

	public void startProcess() {
		// query refreshes the running state before it is read, so the toolbar process starts only
		// when no loaded program is playing.
		PlayingProgram.query();
		if (!PlayingProgram.isLoadedProgramRunning()) {
			EyeToolbarController.startProcess(255);
		}
	}

	public void stopProcess() {
		PlayingProgram.query();
		if (!PlayingProgram.isLoadedProgramRunning()) {
			EyeToolbarController.stopProcess();
		}
	}

	public void setEnabledButton() {
		eyeLandmarkCard.setButtonState();
	}
}
