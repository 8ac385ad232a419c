/*
 * Shows a summary of the camera setup stored on the Eyebox and offers a settings icon that opens
 * the configuration card. The constructor builds a fixed layout: a wide text area and a narrow
 * column holding the icon. Each update() call reads the setup settings and rewrites the text,
 * falling back to the "no configuration" message when any required value is zero. If the box is
 * unreachable or returns nothing, the label keeps whatever it last showed.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EyeGoToConfigurationCard extends CardView {

	private final Style style;
	private JLabel descriptionLabel;
	private final Eyebox eyebox;
	private JLabel settingsBtn;

	public EyeGoToConfigurationCard(NodeView page) {
		style = page.getStyle();
		eyebox = new Eyebox(page);
		view = style.createSmallView(getTitle());
		// The card is laid out on an 8x6 grid with a 1x1 span, so the description takes 7 of the 8
		// columns and the icon column takes the last one.
		Dimension cardSpan = new Dimension(1, 1);
		Dimension cardGrid = new Dimension(8, 6);
    JPanel descriptionPanel = style.createSection(0, 0, 0, 0, 0);
    descriptionPanel.setPreferredSize(style.getSizeInCardGrid(7, 6, cardGrid, cardSpan));
    descriptionLabel = new JLabel();
    // This is the starting text, and it stays until update() finds a complete configuration.
    descriptionLabel.setText(Style.wrapInHtml(I18n.getString("eye.editConfiguration.noConfig")));
    descriptionLabel.setPreferredSize(style.getSizeInCardGrid(7, 6, cardGrid, cardSpan));
    descriptionPanel.add(descriptionLabel);
    add(descriptionPanel);
    JPanel arrowPanel = style.createSection(0, 0, 0, style.zeroDim);
    arrowPanel.setLayout(new VerticalFlowLayout(0.5f, style.zeroDim));
    arrowPanel.setPreferredSize(style.getSizeInCardGrid(1, 4, cardGrid, cardSpan));
		ImageIcon icon = new ImageIcon(U.getImage("/images/common/node_settings_35x35.png"));
		settingsBtn = new JLabel(icon);
		// The press handler opens a fresh configuration card with process type UNKNOWN, but only
		// while the icon label is enabled.
		settingsBtn.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
		if (settingsBtn.isEnabled()) {
					page.navigateTo(new EyeConfigurationCard(page, EyeProcessType.UNKNOWN));
		}
	}
		});
    arrowPanel.add(settingsBtn);
    add(arrowPanel);
}

	@Override
  public void update() {
		// When the box is disconnected or sends null or JSON null, nothing changes and the
		// previous text stays on screen.
		if (eyebox.checkConnection()) {
			JsonElement settings = eyebox.getSetupSettings();
			if (settings == null || settings.isJsonNull()) {
				return;
			}

			JsonObject settingsObject = settings.getAsJsonObject();
			// Gson's get returns null for an absent key, so a settings object missing any of these
			// fields throws here.
			int cameraType = settingsObject.get("cameraType").getAsInt();
			int cameraTilt = settingsObject.get("cameraTilt").getAsInt();
			int cameraRotation = settingsObject.get("cameraRotation").getAsInt();

			String description = I18n.getString("eye.editConfiguration.current") + ": ";

			// A zero in cameraType, adapterPlate or robotManufacturer counts as unconfigured, and
			// the prefix built above is dropped.
			if (cameraType == 0 || settingsObject.get("adapterPlate").getAsInt() == 0 || settingsObject.get("robotManufacturer").getAsInt() == 0) {
				descriptionLabel.setText(Style.wrapInHtml(I18n.getString("eye.editConfiguration.noConfig")));
					} 
			else {
				// A cameraType of 1 is a robot mount, which also lists rotation and tilt. For
				// example, rotation 90 and tilt 15 give "...: 90°, 15°", because the text is
				// wrapped as HTML and "&deg;" renders as a degree sign.
				if (cameraType == 1) {
					description += I18n.getString("eye.configuration.cameraMount") + ": " + I18n.getString("eye.configuration.camera.robot") + "<br>" +
									I18n.getString("eye.configuration.rotation") + ": " + cameraRotation  + "&deg;, " +
									I18n.getString("eye.configuration.tilt") + ": " + cameraTilt + "&deg;";
				}
				else {
					// Any other non-zero cameraType is reported as an external mount, with no
					// angles.
					description += I18n.getString("eye.configuration.cameraMount") + ": " + I18n.getString("eye.configuration.camera.external");
				}
				descriptionLabel.setText(Style.wrapInHtml(description));
			}
		}
	}

	@Override
  public String getTitle() {
		return I18n.getString("eye.configuration.title");
	}
}
