/*
 * Builds a card with one radio button and one image for each TFG15 mounting position of the tool
 * at the given slot index. Clicking a button writes that position to the shared Tfg15GripperSetup
 * instance. update() reads the stored position back, selects the matching button and refreshes the
 * border title. The position-to-button map filled during construction links those two directions.
 * Both titles end with the device name looked up for the slot through the page's tool checker.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards.tfg15.mounting;

import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15GripperSetup;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15MountingPosition;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The view in the presence of a connected TFG15 for the mounting control card.
 */
public class Tfg15MountingLargeView extends CardView {

	private final Style style;
	private NodeView page;
	private int toolIndex;
	/**
	 * Holds one entry per enum constant, filled in buildSelectionPanel; update() uses it to find
	 * the button for the position read from the gripper.
	 */
	private Map<Tfg15MountingPosition, JRadioButton> mountingPositionToRadioButton = new HashMap<>();
	private ButtonGroup radioButtonGroup;
	private JPanel selectionPanel;

	public Tfg15MountingLargeView(NodeView page, int actualToolIndex) {
		this.page = page;
		this.style = page.getStyle();
		this.toolIndex = actualToolIndex;
		view = style.createLargeView();
		view.setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_between_cards));
		buildSelectionPanel(view);
	}

	private void buildSelectionPanel(JPanel view) {
		// Starts from style.getCardSize(1, 2) and adjusts it with the same series test getImage
		// uses to pick image size: a base height H becomes H + 50 on e-Series and H - 10
		// otherwise.
		Dimension selectionCardDimension = new Dimension(style.getCardSize(1, 2));
		if (Common.isESeries()) {
			selectionCardDimension.height += 50;
		} else {
			selectionCardDimension.height -= 10;
		}
		selectionPanel = style.createSmallView(getSelectionPanelTitle(), selectionCardDimension);
		selectionPanel.setLayout(new GridBagLayout());
		view.add(selectionPanel);

		radioButtonGroup = new ButtonGroup();

		// Create buttons and icons for each finger mount
		for (final Tfg15MountingPosition m : Tfg15MountingPosition.values()) {

			// Each listener captures its own loop constant m, so a click sends the position of the
			// button that was clicked; if the RPC fails, only the dialog is shown and the radio
			// selection is not reverted here.
			ActionListener attachmentButtonListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						data().setTfg15MountingPosition(m, toolIndex);
					} catch (TfgRpcException e1) {
						DeviceUnavailableDialog.show();
					}
				}
			};

			// Create radio button
			JRadioButton button = new JRadioButton(String.valueOf(m.getMountingPositionIndex()));
			button.setFont(button.getFont().deriveFont(Font.BOLD));
			button.addActionListener(attachmentButtonListener);
			radioButtonGroup.add(button);

			GridBagConstraints gbc = new GridBagConstraints();
			// Mounting indexes count from 1 and grid columns from 0, so position index 1 lands in
			// column 0; the button sits in row 0 with its image below it in row 1 of the same
			// column.
			int column = m.getMountingPositionIndex() - 1;

			gbc.gridx = column;
			gbc.gridy = 0;
			gbc.insets = new Insets(12, 17, 5, 0);
			selectionPanel.add(button, gbc);

			mountingPositionToRadioButton.put(m, button);

			gbc = new GridBagConstraints();
			gbc.gridx = column;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.insets = new Insets(0, 0, 10, 0);
			JLabel imgLabel = new JLabel(getImage(m));
			selectionPanel.add(imgLabel, gbc);
		}
	}

	private ImageIcon getImage(Tfg15MountingPosition position) {
		Image img;
		if (Common.isESeries()) {
			img = Tfg15MountingPositionImage.getLargeImage(position);
		} else {
			img = Tfg15MountingPositionImage.getSmallImage(position);
		}
		ImageIcon imageIcon = new ImageIcon(img);
		return imageIcon;
	}

	/** Updates the border title and the selected radio button from the gripper setup. */
	@Override
	public synchronized void update() {
		// update border title
		ViewTitleUpdater.updateBorderTitle(selectionPanel, getSelectionPanelTitle());
		try {
			Tfg15MountingPosition m = data().getTfg15MountingPosition(toolIndex);
			JRadioButton b = mountingPositionToRadioButton.get(m);
			// setSelected fires no ActionEvent, so this refresh never calls the listener and never
			// writes the position back to the gripper; the ButtonGroup clears the previous
			// selection.
			if (!b.isSelected()) {
				b.setSelected(true);
			}
		} catch (TfgRpcException e) {
			// A failed read is only logged, and the current selection stays as it was.
			Log.severe(e);
		}
	}

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString("tfg15.mounting.title")).append(" ").append(getDeviceName());
		return sb.toString();
	}

	private String getSelectionPanelTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString("tfg15.select_position")).append(" - ").append(getDeviceName());
		// Tool index 0 adds no suffix; index 2 gives the localized text, " - ", the device name
		// and " (2)", whereas getTitle joins with a single space and never adds the index.
		if (toolIndex > 0) {
			sb.append(" (").append(toolIndex).append(")");
		}
		return sb.toString();
	}

	private String getDeviceName() {
		try {
			// A missing device, a null name, or a NullPointerException anywhere in this lookup
			// chain all yield an empty name, so the titles never contain the text null.
			DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(toolIndex);
			if (device == null) {
				return "";
			}
			String deviceName = device.getDeviceName();
			return (deviceName == null) ? "" : deviceName;
		} catch (NullPointerException e) {
			Log.severe(e);
			return "";
		}
	}

	private Tfg15GripperSetup data() {
		return Tfg15GripperSetup.getInstance();
	}

	void setPanelVisible(JPanel panel, boolean visible) {
		if (panel != null) {
			panel.setVisible(visible);
		}
	}
}
