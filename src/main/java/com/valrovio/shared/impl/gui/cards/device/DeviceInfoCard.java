/*
 * Builds a small card for one DeviceInfo, titled with the device name, that shows its serial
 * number, health message and firmware version. Sizes come from a grid five columns wide and one
 * row high. A three-column left section holds bold captions over plain values, and a two-column
 * right section holds an update button that is created hidden. All content is read once in the
 * constructor, and update does nothing.
 */
package com.valrovio.shared.impl.gui.cards.device;

import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DeviceInfoCard extends CardView {

	private final Style style;
	/**
	 * The left (3) and right (2) section widths are computed within these 5 columns.
	 */
	private final Dimension cardGrid = new Dimension(5, 1);
	private final Dimension cardSpan = new Dimension(1, 1);
	private final Font font;
	private final Font boldFont;
	private DeviceInfo deviceInfo;
	
	public DeviceInfoCard(NodeView page, DeviceInfo deviceInfo) {
		this.style = page.getStyle();
		this.deviceInfo = deviceInfo;
		// getTitle reads deviceInfo, so the field must be set before this call.
		this.view = style.createSmallView(getTitle(), 1);
		
		Dimension size = view.getPreferredSize();
		// Makes the view a third taller: a preferred height of 150 becomes (int) 199.5 = 199.
		size.height = (int) (size.height * 1.33);
		view.setPreferredSize(size);
		this.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.zeroDim));

		// Both fonts are taken from a fresh JLabel, so they follow the default label font.
		boldFont = new JLabel().getFont().deriveFont(Font.BOLD);
		font = (new JLabel()).getFont();
		
		Dimension leftSpan = new Dimension(3,1); 
		Dimension rightSpan = new Dimension(2,1);
		
		// Uses the view's preferred size after the height change above.
		Dimension leftPanelSize = Style.calculateSizeInGrid(leftSpan, cardGrid, style.spacing_in_cards, view.getPreferredSize());
		Dimension rightPanelSize = Style.calculateSizeInGrid(rightSpan, cardGrid, style.spacing_in_cards, view.getPreferredSize());
		
		JPanel deviceInfoPanel = new JPanel();
		deviceInfoPanel.setLayout(new HorizontalFlowLayout(0.0f, 0.5f, style.zeroDim));
		deviceInfoPanel.setPreferredSize(size);
		JPanel leftDevicePanel = createLeftDevicePanel(deviceInfo, leftPanelSize);
		JPanel rightDevicePanel = createRightDevicePanel(deviceInfo, rightPanelSize);
		
		
		// Leading gap as wide as the card spacing, placed before the two sections.
		this.add(Box.createHorizontalStrut(style.spacing_in_cards.width));
		this.add(leftDevicePanel);
		this.add(rightDevicePanel);
		
	}
	
	private JPanel createLeftDevicePanel(DeviceInfo deviceInfo, Dimension dimension) {
		JLabel serialNumberLabel = createLabel(I18n.getString("installation.serial"), boldFont);
		JLabel serialNumberValueLabel = createLabel(deviceInfo.getSerial() + " ", font);
		
		JLabel systemHealthLabel = createLabel(I18n.getString("installation.device.systemhealth"), boldFont);
		JLabel systemHealthValueLabel = createLabel(deviceInfo.getHealthMessage(), font);
		
		JLabel firmwareVersionLabel = createLabel(I18n.getString("installation.device.firmwareversion"), boldFont);
		JLabel firmwareVersionValueLabel = createLabel(deviceInfo.getFwVersion(), font);
		
		// Gap in pixels between one caption/value pair and the next.
		int verticalStrutValue = 2;
		JPanel leftPanel = style.createSection(1, 0.0f, 0.0f, new Dimension(1, 0));
		leftPanel.setPreferredSize(dimension);
		leftPanel.add(serialNumberLabel);
		leftPanel.add(serialNumberValueLabel);
		leftPanel.add(Box.createVerticalStrut(verticalStrutValue));
		leftPanel.add(systemHealthLabel);
		leftPanel.add(systemHealthValueLabel);
		leftPanel.add(Box.createVerticalStrut(verticalStrutValue));
		leftPanel.add(firmwareVersionLabel);
		leftPanel.add(firmwareVersionValueLabel);
		
		return leftPanel;
	}
	
	private JPanel createRightDevicePanel(DeviceInfo deviceInfo, Dimension dimension) {
		JButton updateButton = new JButton(I18n.getString("installation.device.button.update"));
		// Hidden from the start, and nothing in this class shows it.
		updateButton.setVisible(false);
		
		JPanel rightPanel = style.createSection(1, 0.0f, 0.0f, style.spacing_between_components);
		rightPanel.setPreferredSize(dimension);
		// A fixed 72-pixel gap above the button.
		rightPanel.add(Box.createVerticalStrut(72));
		rightPanel.add(updateButton);
		
		return rightPanel;
	}
	
	private JLabel createLabel(String text, Font font) {
		JLabel label = new JLabel(text);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setFont(font);
		
		return label;
	}
	
	/**
	 * The card title is the device name from deviceInfo.
	 */
	@Override
	public String getTitle() {
		return this.deviceInfo.getDeviceName();
	}

	/**
	 * Left empty: the card keeps the values read at construction.
	 */
	@Override
	public void update() {
	}
	
}
