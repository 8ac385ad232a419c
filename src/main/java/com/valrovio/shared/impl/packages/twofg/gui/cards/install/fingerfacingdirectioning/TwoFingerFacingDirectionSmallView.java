/*
 * Shows a compact card with one picture of how the fingers in a tool slot face, plus an expand
 * area that opens the large selection card for the same slot. The card stays hidden until update()
 * finds that the slot holds a device matching the gripper types. It then refreshes the title and
 * loads the picture for the stored orientation and fingertip material, setting the icon on the
 * Swing event thread. Data comes from the same setup singleton that the large card writes to.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingerfacingdirectioning;

import com.valrovio.shared.impl.packages.twofg.TwoFgProductResources;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingerFacingDirection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipSelection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImageSelector;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class TwoFingerFacingDirectionSmallView extends CardView {
	static final String titleKey = "twofg.finger_orientation";
	private NodeView page;
	private final Style style;
	private int toolIndex;
	private JLabel fingerOrientationImageLabel;
	private ImageSelector fingerOrientationImageSelector;

	public TwoFingerFacingDirectionSmallView(NodeView page, int toolIndex) {
		this.page = page;
		this.toolIndex = toolIndex;
		this.style = page.getStyle();

		// page and toolIndex are assigned before this line because getTitle() looks up the device
		// name through them.
		view = style.createSmallView(getTitle(), 1);
		fingerOrientationImageSelector = TwoFgFingerFacingDirectionImage.createFingerOrientationFingertipImageSelector();
		// Sets a thumbnail height of 50 only on this card's selector; the large card gets its
		// selector from the same method and sets no height.
		fingerOrientationImageSelector.setScaleHeight(50);

		Dimension cardSpace = new Dimension(style.spacing_in_cards.width, 0);
		Dimension cardSpan = new Dimension(1, 1);
		Dimension cardGrid = new Dimension(1, 6);

		setLayout(new VerticalFlowLayout(0, 0, cardSpace));
		fingerOrientationImageLabel = new JLabel();
		add(fingerOrientationImageLabel);

		// Each small card creates its own large card for the same slot; only the panel, the first
		// element of the returned pair, is added to the view.
		Pair<JPanel, JLabel> expandArea = ComponentFactory.getExpandArea(
				page,
				new TwoFgFingerFacingDirectionLargeView(
						page,
						toolIndex
				),
				style.getSizeInCardGrid(1, 2, cardGrid, cardSpan)
		);
		view.add((Component) expandArea.getValue0());

		// Starts hidden so that nothing shows before update() confirms a matching device.
		view.setVisible(false);
	}

	@Override
	public void update() {
		boolean needed = needed();
		// Visibility is recomputed on every update, so the card hides again once the slot no
		// longer holds a matching device.
		view.setVisible(needed);

		if (needed) {
			ViewTitleUpdater.updateBorderTitle(this.view, getTitle());
			TwoFgGripperSetup data = data();
			try {
				TwoFgFingertipSelection fingertipSelection = data.getFingertipData(toolIndex).fingertipSelection;
				// Orientation comes from getTwoFgFingerFacingDirection, while the large card reads
				// the fingerOrientation field; both are keyed by the same slot.
				TwoFgFingerFacingDirection fingerOrientation = data.getTwoFgFingerFacingDirection(toolIndex);
				// The image is loaded on the calling thread; only setting the icon is deferred to
				// the event thread.
				Image img = fingerOrientationImageSelector.loadImage(
					fingerOrientation.isFacingOutwards(),
					fingertipSelection.getUseAluImage()
				);
				final ImageIcon imageIcon = new ImageIcon(img);

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						fingerOrientationImageLabel.setIcon(imageIcon);
					}
				});
			} catch (TwoFgRpcException e) {
				// On an RPC failure the error is logged and the previous picture stays in place.
				Log.severe(e);
			}
		}
	}

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString("twofg.finger_orientation")).append(" - ").append(getDeviceName());
		if (toolIndex > 0) {
			sb.append(" (").append(toolIndex).append(")").toString();
		}

		return sb.toString();
	}

	private String getDeviceName() {
		try {
			DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(this.toolIndex);

			if (device == null) {
				return "";
			}

			String deviceName = device.getDeviceName();

			if (deviceName == null) {
				return "";
			}

			return deviceName;
		}
		catch (NullPointerException e) {
			Log.severe(e);
			return "";
		}
	}

	/**
	 * An empty slot makes device.getMatchingDeviceType() throw; the catch treats that as not
	 * needed, and it also covers a null checker or null data.
	 */
	boolean needed() {
		try {
			DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(this.toolIndex);
			return ProductUtilities.containsMatchingDeviceType(device.getMatchingDeviceType(), TwoFgProductResources.GRIPPER_TYPES);
		}
		catch (NullPointerException e) {
			return false;
		}
	}

	private TwoFgGripperSetup data() {
		return TwoFgGripperSetup.getInstance();
	}
}
