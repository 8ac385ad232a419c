/*
 * Shows one card for choosing the workpiece type. Each time the view opens, it asks the controller
 * whether the assignment nodes are intact and shows a warning dialog if not; closing that dialog
 * resets the assignments.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.getworkpiece;

import com.valrovio.shared.impl.packages.eye.gui.cards.EyeSelectWorkpieceTypeCard;
import com.valrovio.shared.impl.packages.eye.gui.popups.EyeNodeWarningDialog;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.ur.urcap.api.contribution.ViewAPIProvider;

/**
 * View class for eye_get_workpiece command
 */
public class EyeGetWorkpieceView extends NodeView {
	
	private EyeSelectWorkpieceTypeCard eyeSelectWorkpieceTypeCard;
	
	/**
	 * Instantiates a new Eye get workpiece view
	 *
	 * @param apiprov the ViewAPIProvider
	 */
	public EyeGetWorkpieceView(ViewAPIProvider apiprov) {
		super(new ApiProvider(apiprov));
	}
	
	@Override
	public String getTitle() {
		return EyeGetWorkpieceService.getTitle();
	}
	
	@Override
	protected void buildGui() {
		// Cards are laid out horizontally with the style's spacing between them.
		setContainerLayout(new HorizontalFlowLayout(0, style.spacing_between_cards));
		
		eyeSelectWorkpieceTypeCard = new EyeSelectWorkpieceTypeCard(this);
		
		addCard(eyeSelectWorkpieceTypeCard);
	}

	@Override
	public void openView() {
		super.openView();
		// The cast holds because the service's createNode builds an EyeGetWorkpieceController for
		// this view.
		EyeGetWorkpieceController controller = (EyeGetWorkpieceController) getProvider().get();
		// On a failed check, the controller's dialogEvent resets the assignments when the warning
		// closes.
		if (!controller.checkAssignmentNodes()) {
			EyeNodeWarningDialog.show(controller.dialogEvent, "assignmentNode");
		}
	}
	
	@Override
	public void closeView() {
		super.closeView();
	}


}
