/*
 * Shows a compact card summarising the finger geometry of one tool slot as three text lines:
 * fingertip width with its material, then finger length and finger height, each marked standard or
 * custom. The card starts hidden, and each update shows it only when the slot holds a matching
 * gripper type, then refreshes the border title and the labels. Label values are read from the
 * shared gripper setup on the calling thread and written to the labels through the Swing event
 * queue. A click area on the card opens the large view for the same slot.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry;

import com.valrovio.shared.impl.packages.twofg.TwoFgProductResources;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipData;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class TwoFgFingerGeometrySmallView extends CardView {
	public static final String titleKey = "twofg.finger_geometry.title";
	private NodeView page;
	private final Style style;
	private int toolIndex;
	private JLabel fingerLengthLabel;
	private JLabel fingertipOffsetLabel;
	private JLabel fingerHeightLabel;

	public TwoFgFingerGeometrySmallView(NodeView page, int toolIndex) {
		this.page = page;
		this.toolIndex = toolIndex;
		this.style = page.getStyle();
		// page and toolIndex are assigned above because getTitle reads both to build the initial
		// border title.
		this.view = style.createSmallView(getTitle(), 1);
		Dimension cardSpace = new Dimension(0, 2);
		this.setLayout(new VerticalFlowLayout(0, 0, cardSpace));

		// add new line and labels

		int preVgap = Common.isCB3() ? -5 : -5;
		add(Spacing.vgap(preVgap));

		fingertipOffsetLabel = new JLabel();
		add(fingertipOffsetLabel);

		fingerLengthLabel = new JLabel();
		add(fingerLengthLabel);

		fingerHeightLabel = new JLabel();
		add(fingerHeightLabel);

		int postVgap = Common.isCB3() ? 1 : -5;
		add(Spacing.vgap(postVgap));

		// expand area opening the large view
		final Dimension cardSpan = new Dimension(1, 1);
		Dimension cardGrid = new Dimension(1, 6);
		// A large view is built for the same page and slot and handed to the expand area, whose
		// panel is then added to this card's view.
		Pair<JPanel, JLabel> expandArea = ComponentFactory.getExpandArea(
				page,
				new TwoFgFingerGeometryLargeView(page, toolIndex),
				style.getSizeInCardGrid(1, 2, cardGrid, cardSpan));
		view.add((Component) expandArea.getValue0());
		// Hidden until update finds a matching gripper in the slot.
		view.setVisible(false);
	}

	@Override
	public void update() {
		boolean needed = needed();
		view.setVisible(needed);
		if (needed) {
			ViewTitleUpdater.updateBorderTitle(view, getTitle());
			updateUI();
		}
	}

	private void updateUI() {
		// get data
		TwoFgGripperSetup data = data();
		TwoFgFingertipData fingerDataTmp = null;
		// A failed RPC is only logged, leaving fingerData null, so the labels keep their previous
		// text.
		try {
			fingerDataTmp = data.getFingertipData(toolIndex);
		} catch (TwoFgRpcException e) {
			Log.warning("TwoFG RPC exception: " + e.toString());
		}
		final TwoFgFingertipData fingerData = fingerDataTmp;
		if (fingerData != null) {
			// Set labels to data.
			Runnable r = new Runnable() {
				final Unit defLengthUnit = Units.LENGTH.getDefault();

				private String getStandardOrCustom(boolean standard) {
					return I18n.getString(standard ? "twofg.finger.standard" : "twofg.finger.custom");
				}

				private String getFingerLengthText() {
					double fingerLength = fingerData.fingerLength_mm();
					// Exact comparison: only a length of exactly 8.5 mm counts as standard, so a
					// value such as 8.50001 is shown as custom.
					boolean isStdFingerLength = fingerLength == 8.5;
					String fingerStdOrCust = getStandardOrCustom(isStdFingerLength);
					Measurement m = Measurement.from(Length.MILLIMETER, fingerLength);
					String fingerLengthSysValueWithUnit = m.printableAs(defLengthUnit);
					String lengthText = String.format("%s = %s (%s)",
							I18n.getString("twofg.finger.length"), fingerLengthSysValueWithUnit, fingerStdOrCust);
					return lengthText;
				}

				private String getFingertipWidthText() {
					double fingertipWidth_mm = fingerData.getBestFingertipWidth_mm();
					String fingerMaterial = fingerData.fingertipSelection.getTranslatedFingertipDescription();
					Measurement m = Measurement.from(Length.MILLIMETER, fingertipWidth_mm);
					String fingertipWidthWithSysUnit = m.printableAs(defLengthUnit);
					return String.format("%s = %s (%s)",
							I18n.getString("twofg.fingertip.width"), fingertipWidthWithSysUnit, fingerMaterial);
				}

				private String getFingerHeightText() {
					double fingerHeight_mm = fingerData.getFingerHeight_mm();
					Measurement m = Measurement.from(Length.MILLIMETER, fingerHeight_mm);
					String fingerHeightWithSysUnit = m.printableAs(defLengthUnit);
					// Tolerant comparison: 44.97 gives a difference of 0.03, below 0.05, so it is
					// standard, while 45.06 gives 0.06, so it is custom.
					boolean isStdFingerHeight = Math.abs(fingerHeight_mm - 45.00) < 0.05;
					return String.format("%s = %s (%s)", I18n.getString("twofg.finger.height"), fingerHeightWithSysUnit, getStandardOrCustom(isStdFingerHeight));
				}

				@Override
				public void run() {
					fingerLengthLabel.setText(getFingerLengthText());
					// The fingertip width goes into the first label added in the constructor,
					// above the length and height lines.
					fingertipOffsetLabel.setText(getFingertipWidthText());
					fingerHeightLabel.setText(getFingerHeightText());
				}
			};
			SwingUtilities.invokeLater(r);
		}
	}

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString(titleKey))
				.append(" - ")
				.append(getDeviceName());
		// The slot number is appended only for slots above zero, so slot 2 gives heading - name
		// (2) while slot 0 gets no suffix.
		if (toolIndex > 0) {
			sb.append(" (")
					.append(toolIndex)
					.append(")")
					.toString();
		}
		return sb.toString();
	}

	private String getDeviceName() {
		try {
			DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(toolIndex);
			if (device == null) {
				return "";
			}
			String deviceName = device.getDeviceName();
			return deviceName == null ? "" : deviceName;
		}
		catch (NullPointerException e) {
			Log.severe(e);
			return "";
		}
	}

	/**
	 * An empty slot or any null in the tool checker chain throws inside the try and reports false,
	 * which keeps the card hidden.
	 */
	boolean needed() {
		try {
			DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(toolIndex);
			return ProductUtilities.containsMatchingDeviceType(device.getMatchingDeviceType(), TwoFgProductResources.GRIPPER_TYPES);
		}
		catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * Setup data comes from a single shared instance rather than from this view.
	 */
	private TwoFgGripperSetup data() {
		return TwoFgGripperSetup.getInstance();
	}
}
