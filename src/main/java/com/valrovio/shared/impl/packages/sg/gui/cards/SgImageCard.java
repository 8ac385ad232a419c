/*
 * Shows a picture of the SG tool saved in the installation for the tool slot of the given page.
 * Below the picture is a hidden warning row that appears when the saved tool differs from the one
 * the toolbar controller reports. update loads the image on the Swing event thread, and liveUpdate
 * compares the two tool ids and shows or hides the warning row. Clicking the warning icon opens
 * the mismatch dialog for that slot. The image height is set once in the constructor from the
 * style's card grid.
 */
package com.valrovio.shared.impl.packages.sg.gui.cards;

import com.valrovio.shared.impl.gui.popup.SGToolMismatchWarningDialog;
import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarController;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SgImageCard extends CardView {
	JLabel imageLabel;
	JPanel mismatchPanel;
	NodeView page;
	boolean grip;
	int last_op;
	/**
	 * cardSpan and cardGrid are passed together to getSizeInCardGrid. The image takes 6 of the 7
	 * grid rows and the warning row takes the remaining 1.
	 */
	private Dimension cardSpan = new Dimension(1, 2);
	private Dimension cardGrid = new Dimension(1, 7);
	int imageHeight;

	public SgImageCard(NodeView page) {
		this.page = page;
		Style style = page.getStyle();
		view = style.createSmallView(2);
		view.setBorder(null);
		imageLabel = new JLabel();
		add(imageLabel);
		
		imageLabel.setIcon(null);
		Dimension panelSize = style.getSizeInCardGrid(cardGrid.width, 6, cardGrid, cardSpan);
		// The height is kept so that each later update scales the tool image to the same size.
		imageHeight = panelSize.height;

		
		mismatchPanel = new JPanel();
		Dimension warningPanelSize = style.getSizeInCardGrid(cardGrid.width, 1, cardGrid, cardSpan);
		// The icon is 85% of the warning row height, so a row 40 pixels high gives a 34-pixel
		// icon.
		JLabel warningLabel = new JLabel(SgCommon.getWarningIcon(-1, (int)(warningPanelSize.height*0.85)));
		warningLabel.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
        		int toolIndex = SgCommon.getToolIndex(page);
                // The saved tool id is read when the click happens, so the dialog reflects the
                // current installation.
                int sgToolId = SgCommon.getInstallationData().getSGToolId(toolIndex);
                SGToolMismatchWarningDialog.show(toolIndex, sgToolId);
            }
        });

		
		JLabel mismatchLabel = new JLabel(I18n.getString("sg.mismatchWarning"));
		mismatchPanel.add(warningLabel);
		mismatchPanel.add(mismatchLabel);
		// The warning row stays hidden until liveUpdate finds a mismatch.
		mismatchPanel.setVisible(false);
		mismatchPanel.setPreferredSize(warningPanelSize);
		add(mismatchPanel);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				update();
			}
		});
	}

	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int toolIndex = SgCommon.getToolIndex(page);
				int sgToolId = SgCommon.getInstallationData().getSGToolId(toolIndex);
				imageLabel.setIcon(SgCommon.getImageIcon(sgToolId, -1, imageHeight));
			}
		});
	}

	public void liveUpdate() {
		int toolIndex = SgCommon.getToolIndex(page);
		int sgToolId = SgCommon.getInstallationData().getSGToolId(toolIndex);
		int currentTooldId = SgToolbarController.getSGToolId(toolIndex);
		// Any difference between the saved id and the id reported by the controller counts as a
		// mismatch.
		boolean mismatch = (sgToolId != currentTooldId);
		mismatchPanel.setVisible(mismatch);
	}

	@Override
	public String getTitle() {
		return null;
	}
}
