/*
 * Builds a card with six numeric inputs for grit changer parameters: removal force, pick force,
 * size warning threshold, elevation height, TCP speed and retry count. Each input is bound to a
 * data key with a unit and a default value, validated against that element's min and max, and
 * registered in updateList. update() refreshes every registered input, then enables or disables
 * inputs from the pick, remove and safety flags. It reads those flags from the controller that the
 * page's provider returns.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.gritchanger;

import com.valrovio.shared.impl.packages.sander.data.SdrGritChangerData;
import com.valrovio.shared.impl.packages.sander.gui.commands.gritchanger.SdrGritChangerController;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.IntNumberInput;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class SdrGritChangerAdvancedParametersCard extends CardView
{
	private NodeView page;
	private Style style;
	private Dimension spacing;
	private ArrayList<IUpdatable> updateList = new ArrayList<>();
	/**
	 * The card spans 2 by 2 card cells. Rows are sized against a 10 by 6 grid inside that span.
	 */
	private Dimension cardSpan = new Dimension(2, 2);
	private Dimension cardGrid = new Dimension(10, 6);
	private Dimension panelDim;
	private Dimension textDim;
	/**
	 * On CB3, titles longer than this are cut to this many characters, including the trailing
	 * "...".
	 */
	private int titleLengthLimitOnCB3 = 10;
	private JComponent removalforceComponent;
	private JComponent pickforceComponent;
	private JComponent warningthreshComponent;
	private JComponent elevationComponent;
	private JComponent tcpspeedComponent;
	private JComponent numofRetryComponent;
	private NumberInput removalforceNumberInput;
	private NumberInput pickforceNumberInput;
	private NumberInput warningthreshNumberInput;
	private NumberInput elevationNumberInput;
	private NumberInput tcpspeedNumberInput;
	private IntNumberInput numofRetryNumberInput;

	/**
	 * The view gets the full title while getTitle may return a shortened one. initValues must run
	 * before buildGui, which adds the components it creates.
	 */
	public SdrGritChangerAdvancedParametersCard(NodeView page)
	{
		this.page = page;
		this.style = page.getStyle();
		spacing = style.spacing_in_cards;
		view = style.createSmallView(getFullTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
		view.setLayout(new VerticalFlowLayout(0, 0, spacing));
		initValues();
		buildGui();
		view.setVisible(true);
	}

	/**
	 * Set some values.
	 */
	private void initValues()
	{
		// Each input row is 8 of 10 grid columns wide, and its text part is 5 columns, so the
		// labels line up.
		panelDim = style.getSizeInCardGrid(8, 1, cardGrid, cardSpan);
		textDim = style.getSizeInCardGrid(5, 1, cardGrid, cardSpan);
		removalforceNumberInput = new NumberInput(page, style, SdrGritChangerData.GRIT_CHANGER_REMOVAL_FORCE.getKey(),
				Conversion.Unit.Force,SdrGritChangerData.GRIT_CHANGER_REMOVAL_FORCE.getDefault());
		pickforceNumberInput = new NumberInput(page, style, SdrGritChangerData.GRIT_CHANGER_PICK_FORCE.getKey(),
				Conversion.Unit.Force, SdrGritChangerData.GRIT_CHANGER_PICK_FORCE.getDefault());
		warningthreshNumberInput = new NumberInput(page, style, SdrGritChangerData.GRIT_CHANGER_SIZE_WARNING_THRESHOLD.getKey(),
				Conversion.Unit.Length,SdrGritChangerData.GRIT_CHANGER_SIZE_WARNING_THRESHOLD.getDefault());
		elevationNumberInput = new NumberInput(page, style, SdrGritChangerData.GRIT_CHANGER_ELEVATION_HEIGHT.getKey(),
				Conversion.Unit.Length, SdrGritChangerData.GRIT_CHANGER_ELEVATION_HEIGHT.getDefault());
		tcpspeedNumberInput = new NumberInput(page, style, SdrGritChangerData.GRIT_CHANGER_TCP_SPEED.getKey(),
				Conversion.Unit.Velocity,SdrGritChangerData.GRIT_CHANGER_TCP_SPEED.getDefault());
		numofRetryNumberInput = new IntNumberInput(page, style, SdrGritChangerData.GRIT_CHANGER_NUM_OF_RETRY.getKey(),
				Conversion.Unit.Multiplier, SdrGritChangerData.GRIT_CHANGER_NUM_OF_RETRY.getDefault());

		removalforceComponent = createNumInput(removalforceNumberInput, SdrGritChangerData.GRIT_CHANGER_REMOVAL_FORCE,
				Conversion.Unit.Force, "sdr.gritchanger.removalforce");
		pickforceComponent = createNumInput(pickforceNumberInput, SdrGritChangerData.GRIT_CHANGER_PICK_FORCE,
				Conversion.Unit.Force, "sdr.gritchanger.pickforce");
		warningthreshComponent = createNumInput(warningthreshNumberInput, SdrGritChangerData.GRIT_CHANGER_SIZE_WARNING_THRESHOLD,
				Conversion.Unit.Length, "sdr.gritchanger.warningthresh");
		elevationComponent = createNumInput(elevationNumberInput, SdrGritChangerData.GRIT_CHANGER_ELEVATION_HEIGHT,
				Conversion.Unit.Length, "sdr.gritchanger.elevation");
		tcpspeedComponent = createNumInput(tcpspeedNumberInput, SdrGritChangerData.GRIT_CHANGER_TCP_SPEED,
				Conversion.Unit.Velocity, "sdr.gritchanger.tcpspeed");
		numofRetryComponent = createIntNumInput(numofRetryNumberInput, SdrGritChangerData.GRIT_CHANGER_NUM_OF_RETRY,
				Conversion.Unit.Multiplier, "sdr.gritchanger.retry.numof");
	}

	private void buildGui()
	{
		add(removalforceComponent);
		add(pickforceComponent);
		add(warningthreshComponent);
		add(elevationComponent);
		add(tcpspeedComponent);
		add(numofRetryComponent);
	}

	/**
	 * The input accepts only positive values, is validated in SI units against the element's min
	 * and max, and is rounded to 2 decimals. It is registered so update() refreshes it. From the
	 * built area, the label box gets textDim, the label text gets the text font, the third element
	 * of the input triplet is set bold, and only the outer panel is returned.
	 */
	private JComponent createNumInput(NumberInput numberInput, DataElement<Double> dataMember, Conversion.Unit unit, String i18nKey)
	{
		numberInput.setPositiveOnly(true);
		numberInput.setValidatorSI(dataMember.getMin(), dataMember.getMax());
		numberInput.setRoundingDecimal(2);
		updateList.add(numberInput);
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> numInputTriplet = style.createNumberInputArea(
				numberInput, I18n.getString(i18nKey), panelDim);
		numInputTriplet.getValue1().getValue0().setPreferredSize(textDim);
		numInputTriplet.getValue1().getValue1().setFont(style.getTextFont());
		numInputTriplet.getValue2().getValue2().setFont(style.getTextFont().deriveFont(Font.BOLD));
		JPanel inputPanel = numInputTriplet.getValue0();
		return inputPanel;
	}

	/**
	 * Create capped number input.
	 * 
	 * DataMembers must have defined minimum-maximum values
	 */
	private JComponent createIntNumInput(IntNumberInput intNumberInput, DataElement<Integer> dataMember, Conversion.Unit unit, String i18nKey)
	{
		intNumberInput.setPositiveOnly(true);
		// Min and max are unboxed from Integer, so an element without either one throws a
		// NullPointerException here.
		intNumberInput.setValidatorSI((int) (Integer) dataMember.getMin(), (int) (Integer) dataMember.getMax());
		updateList.add(intNumberInput);
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, IntNumberInput, JLabel>> numInputTriplet = style.createIntNumberInputArea(
				intNumberInput, I18n.getString(i18nKey), panelDim);
		numInputTriplet.getValue1().getValue0().setPreferredSize(textDim);
		numInputTriplet.getValue1().getValue1().setFont(style.getTextFont());
		numInputTriplet.getValue2().getValue2().setFont(style.getTextFont().deriveFont(Font.BOLD));
		JPanel inputPanel = numInputTriplet.getValue0();
		return inputPanel;
	}

	@Override
	public void update()
	{
		// Values are refreshed before the enable state is recomputed.
		for (IUpdatable updatable : updateList)
		{
			updatable.update();
		}
		updateInputsEnabled();
	}

	@Override
	public String getTitle()
	{
		// On CB3 a 19-character title such as "Advanced Parameters" becomes its first 7 characters
		// plus "...", giving "Advance...".
		String title = I18n.getString("sdr.gritchanger.advanced.card.title").trim();

		if (Common.isCB3() && title.length() > titleLengthLimitOnCB3)
		{
			title = title.substring(0, titleLengthLimitOnCB3 - 3) + "...";
		}

		return title;
	}

	public String getFullTitle()
	{
		return I18n.getString("sdr.gritchanger.advanced.card.title");
	}
	
	private void updateInputsEnabled()

	{
		// Each getControllerData call fetches from the provider again. Removal force follows the
		// remove flag, while pick force, warning threshold and elevation follow the pick flag.
		// Retry is enabled when either action is included with its safety option set, for example
		// remove with safety remove even when pick has no safety. TCP speed's enable state is not
		// changed here.
		boolean isPickNeeded = getControllerData().getGritChangerActionPickIncluded();
		boolean isPickRetryNeeded = isPickNeeded && getControllerData().getGritChangerIsSafetyPick();
		boolean isRemoveNeeded = getControllerData().getGritChangerActionRemoveIncluded();
		boolean isRemoveRetryNeeded = isRemoveNeeded && getControllerData().getGritChangerIsSafetyRemove();
		
		this.removalforceNumberInput.setEnabled(isRemoveNeeded);
		this.pickforceNumberInput.setEnabled(isPickNeeded);
		this.warningthreshNumberInput.setEnabled(isPickNeeded);
		this.elevationNumberInput.setEnabled(isPickNeeded);
		this.numofRetryNumberInput.setEnabled(isPickRetryNeeded || isRemoveRetryNeeded);
		
		Log.info("Pick: "+ isPickNeeded + " PickRetry: "+ isPickRetryNeeded +" Remove: " + isRemoveNeeded + " RemoveRetry: "+ isRemoveRetryNeeded);
	}
	
	
	private SdrGritChangerData getControllerData()
	{
		try
		{
				// Casts whatever the page's provider currently supplies to the grit changer
				// controller and returns its data.
				return  ((SdrGritChangerController) page.getProvider().get()).getData();
		}
		catch (ClassCastException e)
		{
			Log.severe("Failed to cast controller as SdrGritChangerController!", e);
		}
		catch (Exception e)
		{
			Log.severe(e);
		}
		// After logging any failure, returns a new SdrGritChangerData built with null instead of
		// throwing.
		return new SdrGritChangerData(null);
	}
}
