/*
 * Builds a card of stop options: one checkbox and a single length field whose key, default and SI
 * limits come from SdrRpmData.STOP_OPTIONS_DISTANCE. The constructor builds a titled view and
 * calls buildUi, which creates the input, then the checkbox and its change handler, then the two
 * panels. The checkbox state reaches enableOptions both through that handler and through update(),
 * which switches the field on or off.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.sdrrpm;

import com.valrovio.shared.impl.packages.sander.data.SdrRpmData;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class SdrMotorStopOptionCard extends CardView {

	NodeView page;
	Style style;
	private NumberInput retractDistanceNumberInput;
	private CheckBox stopOptionsCheckBox;
	private JPanel optionsPanel;

	/**
	 * Every size request in this card uses this 1-by-10 grid: (1, 3) for the checkbox panel, (1,
	 * 6) for the options panel and (1, 2) for the option row.
	 */
	private Dimension cardSpan = new Dimension(1,2);
	private Dimension cardGrid = new Dimension(1,10);

	private Triplet<Box, CheckBox, JLabel> stopCheckboxBox;

	/**
	 * Constructor
	 *
	 * @param page
	 *            Page
	 */
	public SdrMotorStopOptionCard(NodeView page) {

		this.page = page;
		style = page.getStyle();

        view = style.createSmallView(getTitle(), 2);
		view.setBorder(style.createTitledBorder(getTitle()));

		setLayout(new VerticalFlowLayout(0, 0, style.spacing_in_cards));

		buildUi();
	}

	/**
	 * Overrides interface method
	 *
	 * @see CardView#update()
	 */
	@Override
	public void update() {
		// Here the input is refreshed before the checkbox, and enableOptions still reads the
		// checkbox only after it has been updated.
		retractDistanceNumberInput.update();
		stopOptionsCheckBox.update();

		enableOptions(stopOptionsCheckBox.get());
	}

	/**
	 * Overrides Interface Method
	 *
	 * @see CardView#getTitle()
	 */
	@Override
	public String getTitle() {
		return I18n.getString("sdr.rpm.stopoptions.title");
	}

	/**
	 * Creates and initializes all User Interface elements
	 */
	private void buildUi() {
		retractDistanceNumberInput = new NumberInput(page, style, SdrRpmData.STOP_OPTIONS_DISTANCE.getKey(),
				Conversion.Unit.Length, SdrRpmData.STOP_OPTIONS_DISTANCE.getDefault().doubleValue());
		retractDistanceNumberInput.setValidatorSI(SdrRpmData.STOP_OPTIONS_DISTANCE.getMin().doubleValue(), SdrRpmData.STOP_OPTIONS_DISTANCE.getMax().doubleValue());
		retractDistanceNumberInput.setPositiveOnly(true);
		retractDistanceNumberInput.setRoundingDecimal(2);

		Dimension checkBoxDimension =style.getSizeInCardGrid(1, 2, cardGrid,cardSpan);
		stopOptionsCheckBox = new CheckBox(page, style, "onestopsanding.ossrpm.ossStopOptions.retract", true);
		stopCheckboxBox = style.createCheckboxArea(stopOptionsCheckBox, I18n.getString("sdr.rpm.stopoptions.checkbox"), checkBoxDimension );
		EventHandler<Boolean> checkboxAction = new EventHandler<Boolean>() {
			@Override
			public void handle(Object sender, ISubscribable<Boolean> event, Boolean arg) {
				enableOptions(arg);
			}
		};
		// The checkbox is set to false before the handler is subscribed, so this first assignment
		// cannot reach enableOptions through the handler.
		stopOptionsCheckBox.set(false);
		stopOptionsCheckBox.getChange().add(checkboxAction);

		// Whatever value the checkbox holds, the field starts disabled after construction, until
		// the checkbox changes or update() runs.
		stopOptionsCheckBox.update();
		enableOptions(false);

		optionsPanel = createStartCheckboxPanel();

		add(optionsPanel);
		add(createStopOptionPanel());

		// After the panels exist, the field is set to 0.0 through setInUnit, after the SdrRpmData
		// default was passed to its constructor.
		retractDistanceNumberInput.setInUnit(0.0);
	}

	private JPanel createStartCheckboxPanel()
	{
		JPanel inputPanel = style.createSection(0, 0, 0, 0, 0);

		Dimension panelSize = style.getSizeInCardGrid(1, 3, cardGrid, cardSpan);

		inputPanel.setPreferredSize(panelSize);
		inputPanel.add(stopCheckboxBox.getValue0());
		// An empty 8-pixel top border moves the checkbox down from the top edge of the panel.
		inputPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		return inputPanel;
	}

	/**
	 * Creates the panel for the options
	 * @return the panel where the options are
	 */
	private JPanel createStopOptionPanel() {
		JPanel inputPanel = style.createSection(0, 1, 0, 0, 0);

		Dimension panelSize = style.getSizeInCardGrid(1, 6, cardGrid, cardSpan);

		inputPanel.setPreferredSize(panelSize);

		// Only one option row, sized (1, 2), goes into the (1, 6) panel here.
		Dimension panelSizeForOptions = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);

		JPanel retractPanel = createOptionPanel("", retractDistanceNumberInput);
		retractPanel.setPreferredSize(panelSizeForOptions);

		inputPanel.add(retractPanel);

		return inputPanel;
	}

	private JPanel createOptionPanel(String title, NumberInput input)
	{
		JPanel panel = style.createSection(0, 1, 0, 0, 0);

		// In Card Size
		Dimension size = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);

		// Set size
		panel.setPreferredSize(size);

		// Grid on the Panel were the Inputfield and the Text is added
		Dimension optionGrid = new Dimension(5,1);

		// Size where the Triplet with the Inputfield and Text is added
		Dimension tripletSpan = new  Dimension(4,1);

		// Size the Inputfield should Have
		Dimension areaSpan = new Dimension(1,1);
		Dimension titleSpan = new Dimension(2,1);


		// The gap between cells is style.spacing_between_components, so the title and label sizes
		// below are computed with that spacing between the cells of the 5-by-1 grid.
		Dimension spacing = style.spacing_between_components;


		Dimension areaSize = Style.calculateSizeInGrid(areaSpan, optionGrid, spacing, size);

		Dimension titleSize = Style.calculateSizeInGrid(titleSpan, optionGrid, spacing, size);

		// The triplet has the same layout as in the start card: outer panel, title Box with its
		// label, then the input's panel, the NumberInput and the label beside it.
		Triplet<JPanel, Pair<Box,JLabel>,Triplet<JPanel, NumberInput,JLabel>> tripletHolder = style.createNumberInputHorizontal(input, title, style.getSizeInCardGrid(1, 2, optionGrid, tripletSpan));

		tripletHolder.getValue1().getValue0().add(Box.createHorizontalStrut(style.spacing_between_components.width));
		tripletHolder.getValue2().getValue2().setFont(style.getTextFont().deriveFont(Font.BOLD));
		// set Horizontal Aligment
		tripletHolder.getValue1().getValue1().setHorizontalAlignment(SwingConstants.RIGHT);
		tripletHolder.getValue1().getValue1().setPreferredSize(titleSize);
		tripletHolder.getValue2().getValue2().setPreferredSize(areaSize);

		return tripletHolder.getValue0();
	}

	/**
	 * This is public, so other code can switch the field directly; the checkbox handler and
	 * update() also call it.
	 */
	public void enableOptions(boolean selected) {
		retractDistanceNumberInput.setEnabled(selected);
	}
}
