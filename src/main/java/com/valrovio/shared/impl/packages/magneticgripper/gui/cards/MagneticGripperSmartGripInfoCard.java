/*
 * Builds an information card about smart grip that shows localized description text beside an
 * illustration. The text names a proximity range shown in the default length unit. The constructor
 * creates the view, fills it through buildGui, and only then sizes it to the card span. Each
 * update call rechecks whether the mounted gripper supports smart grip and shows or hides the view
 * to match.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Informative card about smart grip
 *
 */
public class MagneticGripperSmartGripInfoCard extends CardView {

	/** Page */
	private IGuiCommon page;
	/** Style */
	private Style style;
	/** Card grid size */
	private Dimension cardGrid = new Dimension(3, 1);
	/** Card span */
	private Dimension cardSpan = new Dimension(2, 1);

	public MagneticGripperSmartGripInfoCard(IGuiCommon page) {
		this.page = page;
		this.style = page.getStyle();
		// The view must exist before buildGui adds components to it; it is sized after the build.
		this.view = style.createSmallView(getTitle());
		buildGui(this.view);
		style.resizeView(view, cardSpan.width, cardSpan.height);
		style.resizeViewHeight(view, 1.2);
	}

	/**
	 * Build card GUI
	 *
	 * @param panel the view
	 */
	private void buildGui(JPanel panel) {
		HorizontalFlowLayout layout = new HorizontalFlowLayout(0.0f, 0.5f, style.zeroDim);
		panel.setLayout(layout);

		Unit distanceUnit = Units.LENGTH.getDefault();
		// Converts 0.002 SI metres to the default length unit and rounds it to that unit's default
		// decimals, so with millimetres the range reads as 2 mm.
		String proximityRangeText = " " + U.round(distanceUnit.fromSiToUnit(0.002),
				distanceUnit.getDefaultRoundingDecimals()) + " " + distanceUnit.getAbbreviation();
		String descriptionText = String.format(I18n.getString("mg.smartgrip.description"), proximityRangeText);
		int fontSize = 9;
		// Uses a smaller font when running on CB3.
		if (Common.isCB3()) {
			fontSize = 7;
		}
		JLabel description = new JLabel(Style.wrapInHtml(descriptionText, false, fontSize));
		// The description takes two of the three grid columns and the illustration takes the
		// remaining one.
		Dimension descriptionDim = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
		Dimension illustrationDim = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
		description.setPreferredSize(descriptionDim);
		
		JLabel illustration = new JLabel();
		// The image is scaled to the illustration cell's height and loaded asynchronously, so the
		// label's icon is set later.
		U.loadIconAsync(U.getScaledImage("/images/commands/mg/magnetic_gripper_smart_grip.png", -1, illustrationDim.height), illustration);

		panel.add(description);
		panel.add(illustration);
	}

	@Override
	public void update() {
		updateVisibility();
	}

	/**
	 * Card view is visible only if MG has Smart Grip.
	 */
	private void updateVisibility() {
		ToolIndexData tiData = new ToolIndexData(page.getApi().getModel());
		// Resolves which tool index holds a gripper of the supported types, and the smart grip
		// check then uses that index.
		int toolIndex = page.getToolChecker().getToolIndex(MgProductResources.GRIPPER_TYPES, tiData.get());
		boolean visible = MagneticGripperCommon.isSmartGripAvailable(page.getToolChecker(), toolIndex);
		view.setVisible(visible);
	}
	
	@Override
	public String getTitle() {
		return I18n.getString("mg.info.title");
	}

}
