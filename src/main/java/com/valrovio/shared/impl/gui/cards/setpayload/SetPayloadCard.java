package com.valrovio.shared.impl.gui.cards.setpayload;

import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Triplet;

/**
 * Abstract class for Setpayload card
 */
public abstract class SetPayloadCard extends CardView {

	protected IGuiCommon page;
	private final Style style;
	private static final String COMMAND_IMAGE_PATH = "/images/commands/common/";

	Dimension cardSpan = new Dimension(1, 1);/**< Dimension - span */
	Dimension cardGrid = new Dimension(1, 2);/**< Dimension - grid */
	
	Box workpieceLostBox;/**< Box - container */
	DoubleInput mass;/**< DoubleInput - weight parameter */
	CheckBox workpieceLostCheckBox;/**< CheckBox - flag */
	
	public SetPayloadCard(IGuiCommon page){
		this.page = page;
		this.style = page.getStyle();
		view = style.createSmallView(getTitle(), 1);
		setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_components));
		// Added in this order, so the mass input sits above the checkbox in the vertical flow.
		JPanel massInputPanel = createMassInputPanel();
		add(massInputPanel);
		workpieceLostBox = createWorkpieceLostBox();
		add(workpieceLostBox);
		// Runs the abstract hooks from the constructor, so subclass overrides execute before the
		// subclass's own fields are initialized and must not depend on them.
		initCheckBox(); // Initial evaluation of checkbox
	}
	
	/**
	 * i18n defined string  
	 */
	protected String getWorkpieceLostText()
	{
		return I18n.getString("setpayload.workpiecelost");
	}
	
	/**
	 * Creates checkbox element setting basic style
	 * @return Box with check box element set
	 */
	private Box createWorkpieceLostBox() {
		workpieceLostCheckBox = new CheckBox(page, style, "workpiece-lost", true);
		String text =  getWorkpieceLostText();		
		// The checkbox takes one row of a 1x2 card grid; the mass panel takes the other.
		Dimension checkBoxDimension = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan, style.spacing_between_components);
		Triplet<Box, CheckBox, JLabel> workpieceLostAreaTriplet = style.createCheckboxArea(
			workpieceLostCheckBox,
			text,
			checkBoxDimension
		);
		return workpieceLostAreaTriplet.getValue0();
	}
	
	/**
	 * Creates panel to define mass input elements and appearance
	 * @return JPanel with mass parameter input element
	 */
	private JPanel createMassInputPanel(){
		
		Dimension spacing = style.spacing_between_components;/**< Dimension - spacing */
		Dimension panelSize = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan, spacing);/**< Dimension - panel Size */
		JPanel massPanel = style.createSection(0, 0, 0, spacing); 
		massPanel.setPreferredSize(panelSize);
		
		Dimension panelGrid = new Dimension(1, 1);/**< Dimension - panelGrid */
		// Span equals grid (1x1), so the input area fills the whole mass panel.
		Dimension areaDim = Style.calculateSizeInGrid(panelGrid, panelGrid, spacing, panelSize);/**< Dimension - areaDim */

		ImageIcon massIcon = new ImageIcon(U.getImage(COMMAND_IMAGE_PATH + "mass.png"));	/**< icon for mass parameter*/	
		
		mass = new DoubleInput(page, style, "payload-weight", Units.WEIGHT.getDefault(),0.0);
		mass.setPositiveOnly(true);
		// Accepted range is 0 up to the model's maximum weight, given in SI units.
		mass.setValidatorSI(0.0, SetPayloadData.getMaxWeightByRobotModel());
		
		InputArea massInputArea = new InputArea(style, mass, massIcon, areaDim, 0.5f); 
		massInputArea.setLayoutHorizontal(0.5f);
		massInputArea.setInputFieldWidth(style.default_input_width_mult);
		
		massPanel.add(massInputArea.getAreaPanel());
		
		return massPanel;	
	}
	
	@Override
	public void update() {
		mass.update();
		// Only the enable state and value are refreshed here; visibility changes only through
		// reevaluateWorkpieceLostCheckboxVisibility().
		updateWorkpieceLostCheckbox();
	}

	@Override
	public String getTitle() {
		return I18n.getString("setpayload.title");
	}
	
	/**************************
	* Modify default behavior *
	**************************/
	
	/**
	 * Provides a logic for showing/hiding workpiece lost checkbox.
	 */
	protected abstract boolean isWorkpieceLostCheckboxNeeded();

	/**
	 * Provides a logic for enabling/disabling workpiece lost checkbox.
	 */
	protected abstract boolean shouldEnableWorkpieceLostCheckbox();
	
	private void initCheckBox() {
		workpieceLostBox.setVisible(isWorkpieceLostCheckboxNeeded());
		workpieceLostCheckBox.getComp().setEnabled(shouldEnableWorkpieceLostCheckbox());
	}
	
	private void updateWorkpieceLostCheckbox() {
		// May differ from the rule used at construction, since subclasses can override this method
		// separately from shouldEnableWorkpieceLostCheckbox().
		boolean enable = getWorkpieceLostCheckboxEnable();
		workpieceLostCheckBox.setEnabled(enable);
		
		// If checkbox is cleared on disable
		if(shouldClearIfDisabledWorkpieceLostCheckbox() && !enable)
			workpieceLostCheckBox.set(false);
		// The value is cleared before update(), so the refreshed checkbox already reflects the
		// cleared value.
		workpieceLostCheckBox.update();
		
		// If checkbox is shown as "cleared" on disabled
		if(shouldClearVisualIfDisabledWorkpieceLostCheckbox() && !enable)
			workpieceLostCheckBox.setVisual(false);
	}

	/**
	 * Call this when the conditions behind the abstract hooks change. It re-applies both
	 * visibility and the enabled state.
	 */
	public void reevaluateWorkpieceLostCheckboxVisibility() {
		initCheckBox();
	}
	
	/**************************
	* Modify default behavior *
	**************************/
	
	/**
	 * Used to configure base behavior on enabling
	 * @return boolean - enable flag
	 */
	protected boolean getWorkpieceLostCheckboxEnable() {
		// Defaults to the abstract enable rule. Overrides affect update() only, because
		// initCheckBox() calls shouldEnableWorkpieceLostCheckbox() directly.
		return shouldEnableWorkpieceLostCheckbox();
	}
	
	/**
	 * If lost workpiece checkbox should be cleared every time it gets disabled
	 */
	protected boolean shouldClearIfDisabledWorkpieceLostCheckbox() {
		return false;
	}
	
	/**
	 * Should checkbox be shown as "cleared" everytime it gets disabled
	 */
	protected boolean shouldClearVisualIfDisabledWorkpieceLostCheckbox() {
		return false;
	}
}
