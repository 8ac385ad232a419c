package com.valrovio.shared.impl.gui.cards.tcp;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TcpCommon {

	final NodeView page;
	final Style style;
	public TcpCommon(NodeView page){
		this.page = page;
		this.style = page.getStyle();
	}
	
	/**
	 * Creates a panel filled with 3 InputAreas (X/Y/Z) and an optional header title
	 * @param title - Header title 
	 * @param inputAreas - An array to write the InputAreas array to
	 * @param labels - An array which defines the labels X,Y an Z euivalents
	 * @param keys - The keys of the respective data entries
	 * @param unit - The Unit used as the default unit for the InputAreas InputField
	 * @param size - The preferred size of the section, also used to calculate respective sizes of the InputAreas 
	 * @param defaults - A DataElement which defines the InputAreas default, minimum and maximum value
	 * @return JPanel
	 */
	public JPanel createOffsetSection(String title, InputArea[] inputAreas, String[] labels, String[] keys, Unit unit, Dimension size, DataElement<Double> defaults){
		
		// inputAreas, labels and keys must each hold at least three entries, and defaults must not
		// be null; the loop indexes 0..2 without checks.
		Dimension spacing = style.spacing_between_components;
		JPanel section = style.createSection(1, 0, 0, spacing);
		section.setPreferredSize(size);
		
		if(title != null){
			JLabel titleLabel = new JLabel(title);
			titleLabel.setFont(style.boldFont);
			section.add(titleLabel);
			
			// The caller's Dimension is copied before shrinking it, so it stays unchanged.
			// TcpOffsetCard passes the same Dimension for both of its sections. 20 px are reserved
			// for the title row.
			size = new Dimension(size);
			size.height -= 20;
		}
		
		Dimension cardGrid = new Dimension(1,3);
		Dimension areaSpan = new Dimension(1,1);
		
		// Each area is one of three stacked rows of the remaining height.
		Dimension areaSize = Style.calculateSizeInGrid(areaSpan, cardGrid, spacing, size);
		
		for(int i = 0; i < 3; i++){
			
			DoubleInput input = new DoubleInput(page, this.style, keys[i], unit, defaults.getDefault());
			// All three inputs share the same default and the same SI min/max taken from defaults.
			input.setValidatorSI(defaults.getMin(), defaults.getMax());
			
			JLabel label = new JLabel(labels[i]);
			
			inputAreas[i] = new InputArea(this.style, input, label, areaSize, 0.5f); 
			inputAreas[i].setLayoutHorizontal(0.5f);
			inputAreas[i].setInputFieldWidth(this.style.default_input_width_mult);
			section.add(inputAreas[i].getAreaPanel());
		}
		
		return section;
	}
}
