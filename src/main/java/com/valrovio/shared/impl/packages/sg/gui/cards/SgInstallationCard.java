/*
 * Installation card for one tool slot, shown only when the device in that slot matches one of the
 * SG gripper types. It sets the SG tool saved in the installation model beside the tool the
 * toolbar controller currently reports. The current-tool column and a clickable warning icon
 * appear only when the two ids differ. An expand area opens a larger card for the same slot, where
 * the saved tool is chosen. getData reads the page's model anew on each call, and update first
 * runs on the Swing event thread after construction.
 */
package com.valrovio.shared.impl.packages.sg.gui.cards;

import com.valrovio.shared.impl.gui.popup.SGToolMismatchWarningDialog;
import com.valrovio.shared.impl.packages.sg.SgProductResources;
import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.data.SgInstallationData;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarController;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class SgInstallationCard extends CardView {
	final Style style;
	final String titleKey = "installation.sgInstallationCardTitle";

	/**
	 * The slot index selects the device, the saved and current tool ids, and the suffix in the
	 * title.
	 */
	private int index;
	NodeView page;

	private JLabel savedSgToolImageLabel;
	private JLabel savedSgToolIdLabel;
	private JLabel currentSgToolImageLabel;
	private JLabel currentSgToolIdLabel;
	private JLabel warningIconLabel;

	Dimension cardSpan = new Dimension(1, 1);
	/**
	 * The card grid is 7 columns by 6 rows. The saved and current panels take 3 columns each and
	 * the warning and expand column takes 1, so 3 + 3 + 1 = 7.
	 */
	Dimension cardGrid = new Dimension(7, 6);

	public SgInstallationCard(NodeView page, int index) {
		this.page = page;
		this.index = index;
		style = page.getStyle();
		view = style.createSmallView();
		view.setBorder(style.createTitledBorder(getTitle()));
		Dimension cardSpace = new Dimension(style.spacing_in_cards.width, 0);
		setLayout(new VerticalFlowLayout(0, 0, cardSpace));

		// ----------------------------- SAVED TOOL
		// PANEL-------------------------------------
		JPanel savedToolPanel = style.createSection(1, 0, 0, style.zeroDim);
		// Each tool panel is 3 columns by 6 rows: a 2-row text label above a 4-row image.
		savedToolPanel.setPreferredSize(style.getSizeInCardGrid(3, 6, cardGrid, cardSpan));

		// saved SG tool label and icon
		savedSgToolIdLabel = new JLabel(I18n.getString("installation.sgSaved"));
		savedSgToolIdLabel.setPreferredSize(style.getSizeInCardGrid(3, 2, cardGrid, cardSpan));
		savedToolPanel.add(savedSgToolIdLabel);
		savedSgToolImageLabel = new JLabel(new ImageIcon());
		savedSgToolImageLabel.setPreferredSize(style.getSizeInCardGrid(3, 4, cardGrid, cardSpan));
		savedToolPanel.add(savedSgToolImageLabel);

		// ----------------------------- CURRENT TOOL
		// PANEL-------------------------------------
		JPanel currentToolPanel = style.createSection(1, 0, 0, style.zeroDim);
		currentToolPanel.setPreferredSize(style.getSizeInCardGrid(3, 6, cardGrid, cardSpan));

		// current SG tool label and icon
		currentSgToolIdLabel = new JLabel(I18n.getString("installation.sgCurrent"));
		currentSgToolIdLabel.setPreferredSize(style.getSizeInCardGrid(3, 2, cardGrid, cardSpan));
		currentToolPanel.add(currentSgToolIdLabel);
		currentSgToolImageLabel = new JLabel(new ImageIcon());
		currentSgToolImageLabel.setPreferredSize(style.getSizeInCardGrid(3, 4, cardGrid, cardSpan));
		currentToolPanel.add(currentSgToolImageLabel);

		JPanel horizontalPanel = style.createSection(0, 0, 0, style.zeroDim);
		// The horizontal panel is 6 columns wide, which fits the two 3-column tool panels side by
		// side.
		horizontalPanel.setPreferredSize(style.getSizeInCardGrid(6, 6, cardGrid, cardSpan));

		horizontalPanel.add(savedToolPanel);
		horizontalPanel.add(currentToolPanel);

		add(horizontalPanel);

		// ----------------------------- Warning icon
		// PANEL-------------------------------------
		JPanel arrowPanel = style.createSection(1, 0, 0, style.zeroDim);
		arrowPanel.setPreferredSize(style.getSizeInCardGrid(1, 6, cardGrid, cardSpan));
		JPanel warningPanel = new JPanel();
		// The small warning icon is 20 pixels high, unlike the large warning image used when no
		// current tool is known.
		warningIconLabel = new JLabel(SgCommon.getWarningIcon(-1, 20));
		warningIconLabel.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// The saved id is read at click time from a fresh data object, so the dialog gets
				// the installation's current value.
				int selectedToolId = getData().getSGToolId(index);
				SGToolMismatchWarningDialog.show(index, selectedToolId);
			}
		});

		warningPanel.setPreferredSize(style.getSizeInCardGrid(1, 4, cardGrid, cardSpan));
		warningPanel.add(warningIconLabel);
		arrowPanel.add(warningPanel);

		// The large card for this slot is built once here and handed to the expand area, which is
		// given a cell 1 column by 2 rows.
		Pair<JPanel, JLabel> expandArea = ComponentFactory.getExpandArea(page,
				new SgInstallationLargeCard(page, index),
				style.getSizeInCardGrid(1, 2, cardGrid, cardSpan));

		arrowPanel.add(expandArea.getValue0());

		add(arrowPanel);
		// ----------------------------end of Expand
		// panel------------------------------------

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				update();
			}
		});

	}

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString(titleKey));
		// Add the tool index to the title string if not first tool
		if (index > 0) {
			sb.append(" (").append(index).append(")").toString();
		}
		return sb.toString();
	}

	@Override
	public void update() {
		// When the slot does not need this card, the labels are left unchanged and only the view
		// is hidden.
		boolean n = needed();
		if (n) {
			int selectedToolId = getData().getSGToolId(index);
			// The image height matches the 3 by 4 cell given to both image labels.
			int imageHeight = style.getSizeInCardGrid(3, 4, cardGrid, cardSpan).height;
			savedSgToolIdLabel.setText(I18n.getString("installation.sgSaved") + ": "
					+ SgCommon.getSgToolName(selectedToolId));
			savedSgToolImageLabel.setIcon(SgCommon.getImageIcon(selectedToolId, -1,
					imageHeight, true));

			int currentToolId = SgToolbarController.getSGToolId(index);
			// When the ids match, only the saved column is visible. Any difference reveals the
			// current column and the warning icon.
			if (currentToolId == selectedToolId) {
				currentSgToolIdLabel.setVisible(false);
				currentSgToolImageLabel.setVisible(false);
				warningIconLabel.setVisible(false);
			} else {
				currentSgToolIdLabel.setVisible(true);
				currentSgToolImageLabel.setVisible(true);
				warningIconLabel.setVisible(true);
			}

			// Only ids greater than zero are looked up by name and image. Zero or a negative id
			// shows "N/A" and the large warning image.
			if (currentToolId > 0) {
				currentSgToolIdLabel.setText(I18n.getString("installation.sgCurrent") + ": "
						+ SgCommon.getSgToolName(currentToolId));
				currentSgToolImageLabel.setIcon(SgCommon.getImageIcon(currentToolId, -1,
						imageHeight, true));
			} else {
				currentSgToolIdLabel.setText(I18n.getString("installation.sgCurrent") + ": N/A");
				currentSgToolImageLabel.setIcon(SgCommon.getWarningIcon(-1, imageHeight));
			}

		}

		// Visibility is set on every call, so the card reappears once a matching gripper is in the
		// slot.
		view.setVisible(n);
	}

	private boolean needed() {
		// A null anywhere along the chain, such as an empty slot, is caught and treated as not
		// needed.
		try {
			DeviceInfo dev = page.getToolChecker().getData().getDeviceAtSlot(index);
			return ProductUtilities.containsMatchingDeviceType(dev.getMatchingDeviceType(),
					SgProductResources.GRIPPER_TYPES);
		} catch (NullPointerException ignored) {
		}
		return false;
	}

	public SgInstallationData getData() {
		// A new data object wraps the page's current model on each call, so no copy of the model
		// is held by the card.
		return new SgInstallationData(page.getApi().getModel());
	}
}
