/*
 * Installation card that places six Eyebox configuration sub-cards side by side in a large view.
 * Each sub-card is built from the same page in the constructor and added in a fixed order. A
 * horizontal flow layout arranges them, so that order is their left-to-right placement. update
 * passes the refresh on to each sub-card in the same order, and updateSendPoseButton refreshes
 * only the web interface card's button.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.installation;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration.EyeCalibrationsCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration.EyeGoToConfigurationCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration.EyeLightsConfigurationCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration.EyeModelsCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration.EyeProgramsCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration.EyeWebInterfaceConfigurationCard;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class EyeInstallationLargeCard extends CardView{

	private final Style style;

	private final EyeGoToConfigurationCard configuration;
	private final EyeLightsConfigurationCard lights;
	private final EyeCalibrationsCard calibrationsCloseUp;
	private final EyeModelsCard models;
	private final EyeProgramsCard programs;
	private final EyeWebInterfaceConfigurationCard webUI;
	
	public EyeInstallationLargeCard(NodeView page, int heightInMerge) {
		super();
		
		style = page.getStyle();
		
		// The large view is sized as two by five card units and assigned before the layout is set
		// and the sub-views are added.
		view = style.createLargeView(style.getCardSize(2, 5));
		
		setLayout(new HorizontalFlowLayout(0f,0f,0,0));
	
		configuration = new EyeGoToConfigurationCard(page);
		lights = new EyeLightsConfigurationCard(page);
		// These three cards get the UNKNOWN calibration type, the same type the new-model step
		// uses when it reads the current models.
		calibrationsCloseUp = new EyeCalibrationsCard(page, EyeCommon.EyeCalibrationType.UNKNOWN);
		models = new EyeModelsCard(page, EyeCommon.EyeCalibrationType.UNKNOWN);
		programs = new EyeProgramsCard(page, EyeCommon.EyeCalibrationType.UNKNOWN);		
		webUI = new EyeWebInterfaceConfigurationCard(page);

		// The order of these add calls sets the left-to-right order in the horizontal flow.
		add(configuration.getView());
		add(lights.getView());
		add(calibrationsCloseUp.getView());
		add(models.getView());
		add(programs.getView());
		add(webUI.getView());


	}

	@Override
	public void update() {
		// No connection check happens here; each sub-card handles its own refresh, called in
		// layout order.
		configuration.update();
		lights.update();
		calibrationsCloseUp.update();
		models.update();
		programs.update();
		webUI.update();
	}

	@Override
	public String getTitle() {
		return I18n.getString("installation.eyeInstallationCardTitle");
	}
	
	public void updateSendPoseButton() {
		// Only the web interface card's button is refreshed; the other sub-cards are left as they
		// are.
		webUI.updateButton();
	}
}
