/*
 * Installation card that lays out, for the left and the right side, an editable offset field and a
 * read-only live proximity field, next to a header column that names the rows. Editing either
 * offset fires offsetChangedHandler, which reads both offsets from the shared ProximityData, turns
 * them into whole millimetres and sends them through the static Rg2ftRpc. On update() the card
 * polls the same RPC for sensor values, converts them from millimetres to metres into the live
 * fields, then refreshes all four inputs. update() hides the card unless the tool checker counts
 * at least one Rg2ft gripper type.
 */
package com.valrovio.shared.impl.packages.rg2ft.gui.cards.proximity;

import com.valrovio.shared.impl.data.ProximityData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.impl.packages.rg2ft.functions.Rg2ftRpc;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.SensorData;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.DualInputArea;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;

import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Rg2ftProximityValuesCard extends CardView {
	private NodeView page;
	private Style style;
	
	private LinkedList<IUpdatable> toUpdate = new LinkedList<IUpdatable>();
	private DoubleInput[] offsetInputs = new DoubleInput[2];
	private DoubleInput[] proximityLive = new DoubleInput[2];

	/**
	 * E-Series screens give each input 3 grid columns and other screens give it 4.
	 */
	private final static int inputWidthSpan = Common.isESeries() ? 3 : 4;
	/**
	 * Static, so every instance of this card shares one RPC client.
	 */
	private static Rg2ftRpc rpc = new Rg2ftRpc();

	public Rg2ftProximityValuesCard(NodeView page) {
		this.page = page;
		this.style = page.getStyle();
		
		this.view = this.style.createSmallView(getTitle());
		
		JPanel currentValueCard = createValuesCard();
		this.add(currentValueCard);
	}
	
	private JPanel createValuesCard() {
		Dimension cardSpan = new Dimension(1, 1);
		Dimension inputSpan = new Dimension(inputWidthSpan, 1);
		Dimension labelSpan = new Dimension(4, 1);
		// The grid is one label plus two inputs wide, for example 4 + 3 * 2 = 10 columns on
		// E-Series, or 12 otherwise.
		Dimension cardGrid = new Dimension(labelSpan.width + inputSpan.width * 2, 1);
		Dimension inputSpace = new Dimension(this.style.spacing_between_components.width, style.spacing_in_cards.height);
		Dimension cardUsefulSize = this.style.getUsefulCardSize(cardSpan);
		
		// Each size is its span's share of the useful card area in this grid, with inputSpace
		// between cells. labelSize is reused for the header column.
		Dimension inputSize = Style.calculateSizeInGrid(inputSpan, cardGrid, inputSpace, cardUsefulSize);
		Dimension labelSize = Style.calculateSizeInGrid(labelSpan, cardGrid, inputSpace, cardUsefulSize);
		
		String leftName = I18n.getString("installation.proximity.left");
		// Editable left offset bound to PROXI_LEFT. Its change event triggers the RPC that pushes
		// both offsets.
		DoubleInput inputLeft = new DoubleInput(page, this.style, Units.LENGTH.getDefault(), ProximityData.PROXI_LEFT);
		inputLeft.setInputFieldWidth(this.style, this.style.default_input_width_mult);
		inputLeft.getChange().add(this.offsetChangedHandler);
		this.toUpdate.add(inputLeft);
		offsetInputs[0] = inputLeft;
		
		// Live reading that cannot be edited or focused. Both live fields share the PROXI_CURRENT
		// key, and their values are set from sensor data in update().
		DoubleInput outputLeft = new DoubleInput(page, this.style, Units.LENGTH.getDefault(), ProximityData.PROXI_CURRENT);
		outputLeft.setInputFieldWidth(this.style, this.style.default_input_width_mult);
		outputLeft.setEditable(false);
		outputLeft.getComp().setFocusable(false);
		outputLeft.getComp().setForeground(Style.ur_blue);
		this.toUpdate.add(outputLeft);
		proximityLive[0] = outputLeft;
		
		// Pairs the offset and live fields under one name label, whose preferred size is reused
		// below for the header spacer.
		DualInputArea leftArea = new DualInputArea(this.style, inputLeft, outputLeft, leftName, inputSize, 0.0f);



		String rightName = I18n.getString("installation.proximity.right");
		DoubleInput inputRight = new DoubleInput(page, this.style, Units.LENGTH.getDefault(), ProximityData.PROXI_RIGHT);
		inputRight.setInputFieldWidth(this.style, this.style.default_input_width_mult);
		inputRight.getChange().add(this.offsetChangedHandler);
		this.toUpdate.add(inputRight);
		offsetInputs[1] = inputRight;
		
		DoubleInput outputRight = new DoubleInput(page, this.style, Units.LENGTH.getDefault(), ProximityData.PROXI_CURRENT);
		outputRight.setInputFieldWidth(this.style, this.style.default_input_width_mult);
		outputRight.setEditable(false);
		outputRight.getComp().setFocusable(false);
		outputRight.getComp().setForeground(Style.ur_blue);
		this.toUpdate.add(outputRight);
		proximityLive[1] = outputRight;
		
		DualInputArea rightArea = new DualInputArea(this.style, inputRight, outputRight, rightName, inputSize, 0.0f);



		JPanel textPanel = this.style.createSection(1, 0.0f, 0.0f, 0, 0);
		// Header text rows take the label width but a number input's height, so each row is as
		// tall as an input.
		Dimension textSize = new Dimension(labelSize.width, this.style.number_input_size.height);
		textPanel.setPreferredSize(labelSize);

		// The blank label copies the size of the left area's name label, so the header column
		// starts level with the areas' first row.
		Box dummyBox = Style.setDebugBorder(Box.createHorizontalBox());
		JLabel dummyText = this.style.createWrappedLabel(" ", labelSize.width);
		dummyText.setPreferredSize(leftArea.getNameLabel().getPreferredSize());
		dummyBox.add(dummyText);

		JLabel calibratedText = this.style.createWrappedLabel(I18n.getString("installation.proximity.value.calibrated"), labelSize.width);
		calibratedText.setPreferredSize(textSize);
		
		JLabel offsetText = this.style.createWrappedLabel(I18n.getString("installation.proximity.value.offset"), labelSize.width);
		offsetText.setPreferredSize(textSize);

		// Rows are added offset first, then calibrated, the same order in which the editable and
		// read-only fields are passed to each DualInputArea.
		textPanel.add(dummyBox);
		textPanel.add(offsetText);
		textPanel.add(calibratedText);
		
		JPanel section = this.style.createSection(0, 0.0f, 0.0f, this.style.spacing_between_components.width, this.style.spacing_between_components.height);
		section.add(textPanel);
		section.add(leftArea.getAreaPanel());
		section.add(rightArea.getAreaPanel());
		
		return section;
	}
	
	/**
	 * Ignores the event value and sends both offsets from ProximityData, so a change in either
	 * field pushes the current pair. The int cast truncates, for example 0.0127 m becomes 12.7 mm
	 * and is sent as 12.
	 */
	EventHandler<Double> offsetChangedHandler = new EventHandler<Double>() {
		@Override
		public void handle(Object sender, ISubscribable<Double> event, Double value) {
			int proximityLeft_mm = (int)Measurement.from(Length.METER, getData().getLeft()).getAs(Length.MILLIMETER);
			int proximityRight_mm = (int)Measurement.from(Length.METER, getData().getRight()).getAs(Length.MILLIMETER);
			rpc.rg2ft_proxiOffsets(proximityLeft_mm, proximityRight_mm);
			Log.severe("Proximity offsets changed  to: " + proximityLeft_mm + ", " + proximityRight_mm);
		}
	};
	
	@Override
	public String getTitle() {
		return I18n.getString("installation.proximity.value.title");
	}

	@Override
	public void update() {
		boolean needed = needed();
		if (needed) {
			try {
				// If reading the sensors throws, the error is logged, the live fields keep their
				// previous values, and the inputs are still refreshed below.
				SensorData sd = rpc.rg2ft_getAllVariables();
				// Sensor values arrive in millimetres and are shown in metres, for example 15 mm
				// becomes 0.015.
				double leftProxi = Measurement.from(Length.MILLIMETER, sd.leftproxy).getAs(Length.METER);
				double rightProxi = Measurement.from(Length.MILLIMETER, sd.rightproxy).getAs(Length.METER);
				proximityLive[0].set(leftProxi);
				proximityLive[1].set(rightProxi);
			} catch (Exception e) {
				Log.severe(e);
			}
			for (IUpdatable u : this.toUpdate)
				u.update();
		}
		view.setVisible(needed());
	}
	
	/**
	 * Same rule as the calibration card: at least one gripper of an Rg2ft type must be present.
	 */
	private boolean needed() {
		ToolChecker tc = page.getViewUpdateToolChecker();
		return (tc.getCountOf(Rg2ftProductResources.GRIPPER_TYPES)>0);
	}
	
	/**
	 * The same InstallController data that the calibration card fills with the received offsets.
	 */
	ProximityData getData() {
		return InstallController.getInstance().proximityData;
	}
}
