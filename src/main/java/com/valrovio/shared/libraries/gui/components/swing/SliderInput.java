/*
 * Wraps a `Slider` whose inner `DoubleInput` has a null key, so the value is stored only under
 * this object's own key. A finished slider move is recorded as one undoable change that stores the
 * value and fires `onChange`. Values set in code reach the slider through `setVisual`.
 * `Slider.setValue` detaches every slider listener while it runs, so those changes never reach the
 * recording listener.
 */
package com.valrovio.shared.libraries.gui.components.swing;

import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Wrapper class for the Slider
 *
 *
 */
public class SliderInput extends SavableSwingAbstract<Double> implements IEnableDisable {
	private Slider slider;

	volatile boolean updating = false;

	private double resolutionRatio = 1.0;

	/**
	 * Constructor
	 *
	 * @param hasApi
	 * @param style
	 * @param key
	 * @param unit
	 * @param def
	 */
	public SliderInput(IHasApi hasApi, Style style, String key, Unit unit, Double def) {
		super(hasApi, key, def);

		// `def` is unboxed here, and the super constructor has already rejected a null `def`.
		DoubleInput inputField = new DoubleInput(hasApi, style, null, unit, def.doubleValue());
		inputField.setPositiveOnly(true);

		slider = new Slider(style, inputField);

		// Add action listener for when we press the slider
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// When `updating` is true, slider events are ignored and nothing is recorded.
				if (updating) return;
				final JSlider source = (JSlider) e.getSource();
				// Only a released or final value is recorded, so a whole drag becomes one undo
				// step, not one per tick.
				if (!source.getValueIsAdjusting()) {
					api().getUndoRedo().recordChanges(new UndoableChanges() {
						@Override
						public void executeChanges() {
							// The slider value is read when the change executes, not when the
							// event arrived.
							int sliderVal = source.getValue();
							// With resolution decimal 3 the ratio is 1000, so a slider value of
							// 2500 gives 2.5. This ratio must match the Slider's own ratio.
							double val = ((double) sliderVal) / resolutionRatio;
							set(val);
							onChange.fire(this, val);
						}
					});
				}
			}
		});
	}

	@Override
	public void update() {
		setVisual(get());
	}

	@Override
	public JComponent getComp() {
		return slider;
	}

	/**
	 * Get access to underlying slider instance
	 *
	 * @return
	 */
	public Slider getSlider() {
		return slider;
	}

	/**
	 * Gets current displayed value
	 * @return
	 */
	public double getValue() {
		// Returns the value the slider shows, which can differ from the stored `get()` value
		// during a drag.
		return slider.getValue();
	}

	/**
	 * Sets the value of the slider
	 */
	protected void setVisual(Double val) {
		slider.setValue(val);
	}

	public void setName(String name) {
		slider.setName(name);
	}

	public void setMinMax(double min, double max) {
		slider.setMinMax(min, max);
	}

	public void setUnit(Unit unit) {
		slider.setUnit(unit);
	}

	public void setResolutionDecimal(int resolutionDecimal) {
		// Keeps this ratio equal to the Slider's, since both divide the same integer slider
		// position.
		resolutionRatio = Math.pow(10, resolutionDecimal);
		slider.setResolutionDecimal(resolutionDecimal);
	}

	public void setRoundingDecimal(int roundingDecimal) {
		slider.setRoundingDecimal(roundingDecimal);
	}

	public void setPreferredSize(Dimension preferredSize) {
		slider.setPreferredSize(preferredSize);
	}

	public void setPreferredWidth(int preferredWidth) {
		slider.setPreferredSize(new Dimension(
				preferredWidth,
				slider.getPreferredSize().height));
	}

	@Override
	public void setEnabled(boolean enabled) {
		slider.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		return slider.isEnabled();
	}
}
