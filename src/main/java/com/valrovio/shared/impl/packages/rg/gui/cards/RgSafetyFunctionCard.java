/*
 * Shows a small card with a red reset-safety button and a wrapped italic restart hint; the view
 * starts hidden. Pressing the button asks RgToolbarController to power-cycle, with a warning, the
 * tool at the current gripper index. update and isSafetyTriggered act only while
 * ToolChecker.isLatestActive() holds; both fetch RgStatus for the current tool index, then either
 * push it to the shared GripperSafetyImageCard or report whether it calls for a restart. Enabling
 * the button is queued on the Swing event thread.
 */
package com.valrovio.shared.impl.packages.rg.gui.cards;

import com.valrovio.shared.impl.packages.rg.data.RgData;
import com.valrovio.shared.impl.packages.rg.data.RgStatus;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class RgSafetyFunctionCard extends CardView {
	static final Font font = new JLabel().getFont();
	static final Font boldFont = font.deriveFont(Font.BOLD);
	private JButton resetSafetyButton;
	private final NodeView page;
	private GripperSafetyImageCard gsic;

	public RgSafetyFunctionCard(NodeView page, GripperSafetyImageCard gsic) {
		this.page = page;
		Style style = page.getStyle();
		view = style.createSmallView(getTitle());
		this.gsic = gsic;
		setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));
		add(Spacing.vgap(12));
		JPanel buttonPanel = style.createSection(0, 0, 0, style.zeroDim);

		Image resetSafetyImage = U.getImage("/images/commands/rg/resetsafety_icon.png");
		resetSafetyButton = new JButton(new ImageIcon(resetSafetyImage));
		resetSafetyButton.setBackground(Color.RED);
		// The field initializer for powerCycleAction runs before this constructor body, so the
		// listener is already non-null here.
		resetSafetyButton.addActionListener(powerCycleAction);
		resetSafetyButton.setVisible(true);
		buttonPanel.add(resetSafetyButton);
		buttonPanel.add(Spacing.hgap(17));

		Dimension cardSpan = new Dimension(1, 2); // col width, row height
		Dimension cardGrid = new Dimension(8, 6); // col count, row count
		// The hint may span 6 of the 8 grid columns over one row; the style converts that span
		// into a pixel width for wrapping.
		int restartTextMaxWidth = style.getSizeInCardGrid(6, 1, cardGrid, cardSpan).width;
		Pair<Box, JLabel> restartText = style.createWrappedText(I18n.getString("rg.safety_restart"),
				restartTextMaxWidth);
		JLabel restartLabel = restartText.getValue1();
		// Two points smaller than the label's font but never below 11, e.g. 14 gives 12 and 12
		// gives 11.
		int fontSize = Math.max(11, restartLabel.getFont().getSize() - 2);
		restartLabel.setFont(new Font(restartLabel.getFont().getName(), Font.ITALIC, fontSize));
		// The text box takes the button panel's preferred height at this point, covering the
		// button and gap, so the hint lines up with the button row.
		restartText.getValue0().setPreferredSize(new Dimension(restartTextMaxWidth, buttonPanel.getPreferredSize().height));
		buttonPanel.add(restartText.getValue0());

		add(buttonPanel);
		// Nothing in this class makes the view visible again; that has to happen from outside.
		view.setVisible(false);
	}

	private ActionListener powerCycleAction = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			RgToolbarController.powerCycleWithWarning(getToolIndex());
		}
	};

	public void setEnableSafetyButton(boolean enable) {
		// The enable value is captured and applied on the event dispatch thread rather than the
		// calling thread.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				resetSafetyButton.setEnabled(enable);
			}
		});
	}
	
	/**
	 * Returns false when the latest check is inactive or when a NullPointerException during the
	 * status lookup is logged.
	 */
	public boolean isSafetyTriggered() {
		if (ToolChecker.isLatestActive()) {
			int index = 0;
			try {
				index = getToolIndex();
				RgStatus status = RgCommon.getRgStatus(index);
				return status.shouldRestart();
			} catch (NullPointerException e) {
				Common.log(e);
			}
		}
		return false;
	}
	
	@Override
	public void update() {
		if (ToolChecker.isLatestActive()) {
			// getToolIndex needs no guard here because RgCommon catches a NullPointerException and
			// returns index 0.
			int index = getToolIndex();

			try {
				RgStatus status = RgCommon.getRgStatus(index);
				// The status is set before update so the image card renders the freshly fetched
				// state.
				gsic.setStatus(status);
				gsic.update();
			} catch (NullPointerException e) {
				Common.log(e);
			}
		}
	}

	@Override
	public String getTitle() {
		return I18n.getString("rg.safety_function");
	}
	
	private int getToolIndex() {
		return RgCommon.getToolIndex(page);
	}
	
	RgData getRgData() {
		// Builds a new RgData over the page model on each call.
		return new RgData(page.getApi().getModel());
	}
}
