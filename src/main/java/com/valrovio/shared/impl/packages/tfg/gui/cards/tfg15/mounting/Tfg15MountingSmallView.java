/*
 * Shows a compact card with the current TFG15 mounting position as a bold number, plus an expand
 * area that opens Tfg15MountingLargeView for the same tool index. update() hides the card whenever
 * TfgCommon says it is not needed. Otherwise it refreshes the title and reads the position from
 * the shared gripper setup. It posts a label change only when that position differs from the last
 * one seen.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards.tfg15.mounting;

import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15GripperSetup;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15MountingPosition;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class Tfg15MountingSmallView extends CardView {

	static final String titleKey = "tfg15.mounting.title";
	private NodeView page;
	private final Style style;
	private int toolIndex;
	private JLabel mountingPositionDescription;
	/**
	 * Starts as null, so the first position read differs from it and fills the label.
	 */
	private Tfg15MountingPosition activeMounting = null;

	public Tfg15MountingSmallView(NodeView page, int toolIndex) {
		this.page = page;
		this.toolIndex = toolIndex;
		this.style = page.getStyle();
		view = style.createSmallView(getTitle(), 1);

		Dimension cardSpace = new Dimension(style.spacing_in_cards.width, 0);
		Dimension cardSpan = new Dimension(1, 1);
		Dimension cardGrid = new Dimension(1, 6);

		setLayout(new VerticalFlowLayout(0.0F, 0.0F, cardSpace));
		add(Spacing.vgap(10));
		mountingPositionDescription = new JLabel();
		add(mountingPositionDescription);
		add(Spacing.vgap(25));

		Pair<JPanel, JLabel> expandArea = ComponentFactory.getExpandArea(page, new Tfg15MountingLargeView(page, toolIndex),
				style.getSizeInCardGrid(1, 2, cardGrid, cardSpan));
		view.add((Component) expandArea.getValue0());
		// Stays hidden until update() finds the card needed.
		view.setVisible(false);
	}

	@Override
	public void update() {
		boolean needed = needed();
		view.setVisible(needed);
		if (needed) {
			ViewTitleUpdater.updateBorderTitle(view, getTitle());
			Tfg15GripperSetup data = data();
			try {
				Tfg15MountingPosition tfgMountPosition = data.getTfg15MountingPosition(toolIndex);
				// Enum constants compare by identity, so the label is redrawn only when the
				// position changes and not on every periodic update call.
				if (tfgMountPosition != activeMounting) {
					activeMounting = tfgMountPosition;
					updateUI();
				}
			} catch (TfgRpcException e) {
				Log.severe("update()", e);
			}
		}
	}

	private void updateUI() {
		// The label change is queued on the Swing event thread because update() may run elsewhere;
		// the runnable reads activeMounting when it runs. For position index 2 the text is the
		// localized label, a non-breaking space and a bold 2.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String position = String.format("<html>%s&nbsp;<b>%d</b></html>", I18n.getString("tfg15.mounting.position"),
						activeMounting.getMountingPositionIndex());
				mountingPositionDescription.setText(position);
			}
		});
	}

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString(titleKey)).append(" - ").append(getDeviceName());
		if (toolIndex > 0) {
			sb.append(" (").append(toolIndex).append(")");
		}
		return sb.toString();
	}

	private String getDeviceName() {
		return TfgCommon.getDeviceName(page, toolIndex);
	}

	boolean needed() {
		return TfgCommon.isCardNeeded(page, toolIndex);
	}

	private Tfg15GripperSetup data() {
		return Tfg15GripperSetup.getInstance();
	}

}
