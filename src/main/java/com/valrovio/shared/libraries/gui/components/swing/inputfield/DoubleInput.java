/*
 * Numeric field that keeps its saved value in SI but shows, edits and validates it in the
 * configured Unit. Clicking opens a platform double keypad seeded with the value in that unit. On
 * OK, the typed number is converted back to SI and stored inside a recorded undoable change, and
 * then onChange fires with the SI value. setVisual refreshes the text on the Swing thread,
 * formatted to the unit's rounding decimals, and a null unit makes every conversion the identity.
 */
package com.valrovio.shared.libraries.gui.components.swing.inputfield;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

public class DoubleInput extends InputFieldAbstract<Double>  implements InputFieldInterface
{
	private Unit unit;
	private boolean positive = false;

	/**
	 * Created while fields are initialised, after the superclass constructor has run, and reused
	 * for every keypad this field opens.
	 */
	private final KeyboardInputCallback<Double> callback = createKeyboardCallback();


	public DoubleInput(IHasApi hasApi, Style style, String key, Unit unit, double defaultValue) {
		super(hasApi, key, defaultValue);
		this.unit = unit;
		setPositiveOnly(false);
		setVisuals(style);
	}

	

	public DoubleInput(IHasApi hasApi, Style style, Unit unit, DataElement<Double> dataElement) 
	{
		this(hasApi, style, dataElement.getKey(), unit, dataElement.getDefault());
		// A range validator is installed only when the data element has both a min and a max; a
		// min of zero or more also switches to the positive-only keypad.
		if(dataElement.getMin() != null && dataElement.getMax() != null) {
			setValidatorSI(dataElement.getMin(), dataElement.getMax());
			if(dataElement.getMin() >= 0) { 
				setPositiveOnly(true); 
			}
		}
	}



	@Override
	protected void onMouseClick(MouseEvent mouseEvent) 
	{
		// A disabled or read-only field ignores presses, so no keypad opens.
		if(!field.isEnabled() || !field.isEditable()) { return; }
		
		KeyboardNumberInput<Double> keypad = createKeypad();
		if(validator != null) {
			keypad.setErrorValidator(validator);
		}
		// The keypad works in display units, matching the validator range that setValidatorSI
		// converts into those units.
		keypad.setInitialValue(getInUnit());
		keypad.show(field, callback);
	}

	
	
	@Override
	public void setVisual(final Double val) 
	{
		Async.swing(new Runnable() { 
			@Override public void run() {
				field.setText(U.toString(toUnit(val), getRoundingDecimals()));
				}
		});
	}



	public double getInUnit() {
		return toUnit(get());
	}

	public void setInUnit(double value) {
		set(fromUnit(value));
	}



	public void setUnit(Unit u) {
		unit = u;
		update();
	}

	public Unit getUnit() {
		return unit;
	}

	
	
	public void setInputFieldWidth(Style style, double multiplier)
	{
		Dimension adjustedDim = new Dimension();
		// Only the width is scaled, truncated to int: a multiplier of 1.5 on a width of 100 gives
		// 150. The height is unchanged.
		adjustedDim.width = (int)(style.number_input_size.width*multiplier);
		adjustedDim.height = style.number_input_size.height;
		field.setPreferredSize(adjustedDim);
	}
	


	public void setValidatorSI(double[] minmax) {
		// Arrays with fewer than two entries are rejected; entries beyond the first two are
		// ignored.
		if(minmax.length < 2) { throw new IllegalArgumentException(); }
		setValidatorSI(minmax[0], minmax[1]);
	}
	

	public void setValidatorSI(double minValue, double maxValue) {
		// Bounds arrive in SI and are converted to the display unit, because the keypad validates
		// what the user types in that unit.
		minValue = toUnit(minValue);
		maxValue = toUnit(maxValue);
		setValidator(minValue, maxValue);
	}

	public void setValidator(double minValue, double maxValue) {
		// Bounds are rounded to the same number of decimals as the displayed text, so the range
		// agrees with what the field shows.
		minValue = U.round(minValue, getRoundingDecimals());
		maxValue = U.round(maxValue, getRoundingDecimals());
		setValidator(api().getUiApi().getUserInteraction().getInputValidationFactory().createDoubleRangeValidator(minValue, maxValue));
	}

	public DoubleInput setPositiveOnly(boolean b) {
		positive = b;
		return this;
	}



	////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Helpers
	//
	//


	private void setVisuals(Style style)
	{
		field.setPreferredSize(style.number_input_size);
		field.setFont(style.getTextFont());
		field.setHorizontalAlignment(JTextField.RIGHT);
		Style.setDebugBorder(field);
	}
	

	private KeyboardNumberInput<Double> createKeypad() {
		KeyboardInputFactory factory = api().getUiApi().getUserInteraction().getKeyboardInputFactory();
		KeyboardNumberInput<Double> keypad = (positive ? factory.createPositiveDoubleKeypadInput() : factory.createDoubleKeypadInput());
		return keypad;
	}


	
	private KeyboardInputCallback<Double> createKeyboardCallback() {
		return new KeyboardInputCallback<Double>() {
			@Override
			public void onOk(final Double value) {
				UndoableChanges changes = new UndoableChanges() {
					@Override
					public void executeChanges() {
						// The keypad value is in the display unit, so it is converted to SI before
						// it is stored and before it is passed to listeners.
						final double val = fromUnit(value);
						set(val);
						onChange.fire(this, val);
					}
				};
				api().getUndoRedo().recordChanges(changes);
			}
		};	
	}

	private double toUnit(double v) {
		if(unit == null) { return v; }
		return unit.fromSiToUnit(v); 
	}

	private double fromUnit(double v) {
		if(unit == null) { return v; }
		return unit.fromUnitToSi(v); 
	}

	private int getRoundingDecimals() {
		// With no unit, rounding falls back to U.ROUND_DECIMALS.
		if(unit == null) { return U.ROUND_DECIMALS; }
		return unit.getDefaultRoundingDecimals();
	}

}
