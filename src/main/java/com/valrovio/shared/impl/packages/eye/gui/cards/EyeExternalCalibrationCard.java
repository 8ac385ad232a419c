/*
 * Card that shows only when the page's tool checker reports vision and ioQc() is false. It holds a
 * description and an expand arrow that opens an EyeInstallationLargeCard. Each update hands the
 * card's Eyebox to the EyeInstallationProcessesControl singleton while the card is needed.
 * stopProccesses uses the same Eyebox to check the connection before it clears the camera feed
 * clients and stops all processes.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.packages.eye.data.EyeInstallationProcessesControl;
import com.valrovio.shared.impl.packages.eye.gui.cards.installation.EyeInstallationLargeCard;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;

public class EyeExternalCalibrationCard extends CardView {
	
	private final Style style;	
	private final NodeView page;
	
	private JLabel descriptionLabel;
	
	private final Eyebox eyebox;
	
	private final EyeInstallationLargeCard installationLargeCard;
	
	public EyeExternalCalibrationCard(final NodeView page) {
		this.page = page;
		this.style = page.getStyle();
		this.view = style.createSmallView(getTitle());		
		
		// A single Eyebox is made per card. It is shared with the process control in update and
		// checked in stopProccesses.
		eyebox = new Eyebox(this.page);

		Dimension cardSpan = new Dimension(1, 1);
		// On an 8×6 grid, the description takes 7 columns and the arrow column takes 1.
		Dimension cardGrid = new Dimension(8, 6);

		JPanel descriptionPanel = style.createSection(0, 0, 0, 0, 0);
		descriptionPanel.setPreferredSize(style.getSizeInCardGrid(7, 6, cardGrid, cardSpan));

		descriptionLabel = new JLabel();
		descriptionLabel.setText(Style.wrapInHtml(I18n.getString("eye.settings")));
		descriptionLabel.setPreferredSize(style.getSizeInCardGrid(7, 6, cardGrid, cardSpan));
		descriptionPanel.add(descriptionLabel);
		add(descriptionPanel);

		JPanel arrowPanel = style.createSection(0, 0, 0, style.zeroDim);
		arrowPanel.setLayout(new VerticalFlowLayout(.5f, style.zeroDim));
		arrowPanel.setPreferredSize(style.getSizeInCardGrid(1, 4, cardGrid, cardSpan));
		
		// The large card is created once here and opened through the expand area below.
		installationLargeCard = new EyeInstallationLargeCard(page, 1);
		
		Pair<JPanel, JLabel> expandArea = ComponentFactory.getExpandArea(page, installationLargeCard, style.getSizeInCardGrid(1, 1, cardGrid, cardSpan));
		arrowPanel.add((Component) expandArea.getValue0());
		
		add(arrowPanel);
	}

	@Override
	public void update() {
		boolean isNeeded = needed();
		
		// The view is hidden whenever needed() is false, including after a caught error.
		view.setVisible(isNeeded);
		
		if (isNeeded) {
			EyeInstallationProcessesControl.get().setEyebox(eyebox);			
		}
	}
	
	public boolean needed() {
		try {
			ToolChecker tc = page.getToolChecker();
			// When ioQc() is true the card is not needed, whatever vision() reports.
			if (tc.ioQc()) {
				return false;
			} else {
				return tc.vision();
			}
		} catch (NullPointerException ex) {
			Log.severe(ex);
			return false;
		}
	}
	
	@Override
	public String getTitle() {
		return I18n.getString("eye.externalcalibration");
	}
	
	/**
	 * Delegates to the large card so its send-pose button can refresh.
	 */
	public void updateButton() {
		installationLargeCard.updateSendPoseButton();		
	}
	
	public void stopProccesses() {
		// removeAllClients stops the feed thread and waits for it before the clients are cleared.
		// This happens before the processes are stopped. Nothing happens unless the card is needed
		// and the Eyebox reports a connection.
		if (needed() && eyebox.checkConnection()) {
			EyeCameraFeedService.removeAllClients();
			EyeInstallationProcessesControl.get().stopAll();
		}
	}
}
