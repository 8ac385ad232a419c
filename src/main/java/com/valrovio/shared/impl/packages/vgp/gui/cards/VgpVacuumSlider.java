package com.valrovio.shared.impl.packages.vgp.gui.cards;

import com.valrovio.shared.impl.packages.vgp.functions.SetSliderValueGuarded;
import com.valrovio.shared.impl.packages.vgp.gui.commands.ISetEnabled;
import com.valrovio.shared.impl.packages.vgp.gui.commands.util.vacuum.VacuumLabelFormat;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.apache.commons.lang3.mutable.MutableBoolean;

/** The JSlider to specify vacuum level.
 *   */
public class VgpVacuumSlider implements ISetEnabled {

	/**
	 * Chooses where the value label goes, or whether it is added at all.
	 */
	public enum ValueLabelPosition {
		NOT_SHOWN, ABOVE_SLIDER, AFTER_SLIDER
	}

	private static final Font FONT = new JLabel().getFont();
	private static final Font BOLD_FONT = FONT.deriveFont(Font.BOLD);

	private JLabel vacuumMinLabel;
	private JLabel vacuumMaxLabel;
	private JLabel vacuumValueLabel;
	private JSlider vacuumSlider;
	private JPanel panel;

	private MutableBoolean updatingGuard = new MutableBoolean(false);
	private SetSliderValueGuarded setValueGuarded;

	/**
	 * Default layout: title, value label above the slider at the right, and min/max labels below.
	 */
	public VgpVacuumSlider(Style style) {
		this(style, true, ValueLabelPosition.ABOVE_SLIDER, true);
	}
	
	//@formatter:off
	/** 
	 * @param addVacuumTitle whether to add the "Vacuum" text, to the left of the slider
	 * @param addMinMaxLabels whether to add the "5%" and "59%" labels, below the slider
	 */
	//@formatter:on
	public VgpVacuumSlider(Style style, //
						   boolean addVacuumTitle, //
						   ValueLabelPosition valueLabelPosition, //
						   boolean addMinMaxLabels) {

		panel = new JPanel(new GridBagLayout());

		if (addVacuumTitle) {
			GridBagConstraints gbc = new GridBagConstraints();
			//@formatter:off
			gbc.gridx = 0; gbc.gridy = 0; 
			gbc.anchor = GridBagConstraints.WEST;
			panel.add(new JLabel(I18n.getString("vg.vacuum")), gbc);
			//@formatter:on
		}

		GridBagConstraints gbc = new GridBagConstraints();
		//@formatter:off
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.weightx = 1.0d;		// this will eat the empty space between the "Vacuum" heading and the value label
		panel.add(Spacing.hgap(0), gbc);
		//@formatter:on

		this.vacuumValueLabel = new JLabel();
		vacuumValueLabel.setFont(BOLD_FONT);

		// @formatter:off
		this.vacuumSlider = new JSlider(5, 59);
		vacuumSlider.setPaintLabels(false);
		vacuumSlider.setPaintTrack(true);
		// makes the track left of the knob filled
		vacuumSlider.putClientProperty("JSlider.isFilled", true);	
		// @formatter:on

		setValueGuarded = new SetSliderValueGuarded(vacuumSlider, updatingGuard);

		// @formatter:off
		int sliderGridWidth = 3;	// the slider spans the whole width
		//@formatter:on
		gbc = new GridBagConstraints();
		//@formatter:off
		gbc.gridx = 0;  gbc.gridy = 1;	// Next row, below the "Vacuum" title text. 
		gbc.gridwidth = sliderGridWidth;
		int vgapForSlider = 3;
		gbc.insets = new Insets(vgapForSlider, 0, vgapForSlider, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		//@formatter:on
		panel.add(vacuumSlider, gbc);

		switch (valueLabelPosition) {
		case NOT_SHOWN:
			// Value label is not added.
			break;

		case ABOVE_SLIDER:
			gbc = new GridBagConstraints();
			//@formatter:off
			gbc.gridx = 2;		// Next to the "Vacuum" title
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			//@formatter:on
			panel.add(vacuumValueLabel, gbc);
			break;

		case AFTER_SLIDER:
			gbc = new GridBagConstraints();
			//@formatter:off
			gbc.gridx = 3;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			//@formatter:on
			// Horizontal spacing item that pushes the value label to the right.

			int spacingVacuumValue = 85;
			panel.add(Spacing.hgap(spacingVacuumValue), gbc);

			gbc = new GridBagConstraints();
			//@formatter:off
			gbc.gridx = 3;		// Just below the spacing, to the right of the slider.
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.EAST;
			//@formatter:on
			panel.add(vacuumValueLabel, gbc);
			break;

		default:
			// None of the three current constants reaches this branch. A new constant needs its
			// own case here.
			throw new IllegalArgumentException("Unhandled valueLabelPosition=" + valueLabelPosition);
		}

		// Both labels are always created and given text, even when they are not added, because
		// setEnabled uses them.
		vacuumMinLabel = new JLabel();
		VacuumLabelFormat.setVacuumLabelText(vacuumMinLabel, 5.0, true);
		if (addMinMaxLabels) {
			gbc = new GridBagConstraints();
			//@formatter:off
			gbc.gridx = 0; gbc.gridy = 2;
			gbc.anchor = GridBagConstraints.WEST;
			//@formatter:on
			panel.add(vacuumMinLabel, gbc);
		}

		vacuumMaxLabel = new JLabel();
		VacuumLabelFormat.setVacuumLabelText(vacuumMaxLabel, 59.0);
		if (addMinMaxLabels) {
			gbc = new GridBagConstraints();
			//@formatter:off
			gbc.gridx = 2; gbc.gridy = 2;
			gbc.anchor = GridBagConstraints.EAST;
			//@formatter:on
			panel.add(vacuumMaxLabel, gbc);
		}

	}

	/**
	 * Placed in row 2 across all three columns, which is the same row as the min/max labels, so
	 * both share it when present.
	 */
	public void setInfoButton(JPanel infoButtonPanel) {
		GridBagConstraints gbc;
		// Info button
		gbc = new GridBagConstraints();
		//@formatter:off
		gbc.gridx = 0; gbc.gridwidth = 3;
		gbc.gridy = 2;		// 3rd row
		gbc.anchor = GridBagConstraints.CENTER;
		//@formatter:on
		panel.add(infoButtonPanel, gbc);
	}

	public JSlider getVacuumSlider() {
		return this.vacuumSlider;
	}

	public JLabel getVacuumValueLabel() {
		return this.vacuumValueLabel;
	}

	public JPanel getComponent() {
		return this.panel;
	}

	public SetSliderValueGuarded getSetValueGuarded() {
		return setValueGuarded;
	}

	/**
	 * The value label is switched as well, even when NOT_SHOWN left it out of the panel.
	 */
	@Override
	public void setEnabled(boolean enable) {
		//@formatter:off
		vacuumSlider.setEnabled(enable); 
		vacuumMinLabel.setEnabled(enable); 
		vacuumMaxLabel.setEnabled(enable); 
		vacuumValueLabel.setEnabled(enable);		
		//@formatter:on
	}

}
