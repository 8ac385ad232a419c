/*
 * Builds the expanded finger geometry view for one tool slot, stacking a fingertip width card, a
 * finger length card and a finger height card vertically. The width card is wired to notify the
 * other two of finger selection changes, and update refreshes all three in turn. The title joins a
 * translated heading with the name of the device found at the slot.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry;

import com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry.cards.TwoFgFingerHeightCard;
import com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry.cards.TwoFgFingerLengthCard;
import com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry.cards.TwoFgFingertipWidthCard;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class TwoFgFingerGeometryLargeView extends CardView {
	private final Style style;
	private IGuiCommon page;
	private int toolIndex;
	private TwoFgFingertipWidthCard twoFgFingertipWidthCard;
	private TwoFgFingerLengthCard twoFgFingerLengthCard;
	private TwoFgFingerHeightCard twoFgFingerHeightCard;

	public TwoFgFingerGeometryLargeView(IGuiCommon page, int actualToolIndex) {
		this.page = page;
		this.style = page.getStyle();
		this.toolIndex = actualToolIndex;

		// The view must exist before the cards are built, since each card receives it as its
		// parent; creating it later would hand them a null view.
		this.view = style.createLargeView();

		this.setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_cards));
		twoFgFingertipWidthCard = new TwoFgFingertipWidthCard(page, this.view, actualToolIndex);
		twoFgFingerLengthCard = new TwoFgFingerLengthCard(page, this.view, actualToolIndex);
		twoFgFingerHeightCard = new TwoFgFingerHeightCard(page, this.view, actualToolIndex);

		// Both the length and height cards listen to the width card, so a fingertip selection made
		// there reaches them without any call from this view.
		twoFgFingertipWidthCard.addFingerSelectionChangedListener(twoFgFingerLengthCard);
		twoFgFingertipWidthCard.addFingerSelectionChangedListener(twoFgFingerHeightCard);
	}

	@Override
	public synchronized void update() {
		twoFgFingertipWidthCard.update();
		twoFgFingerLengthCard.update();
		twoFgFingerHeightCard.update();
	}

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString("twofg.finger_geometry.title"))
				.append(" ")
				.append(getDeviceName());
		return sb.toString();
	}

	/**
	 * A null anywhere along the tool checker chain raises an exception that is logged and turned
	 * into an empty name, as are a missing device and a missing name, so getTitle always receives
	 * a string to append.
	 */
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
}
