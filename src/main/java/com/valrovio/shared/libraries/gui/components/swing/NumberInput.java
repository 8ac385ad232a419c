package com.valrovio.shared.libraries.gui.components.swing;

import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Deprecated. The value is stored in SI units, and the field shows and takes input in the current
 * unit. Every crossing between the two goes through toUnit or fromUnit.
 */
@Deprecated
public class NumberInput extends SavableSwingAbstract<Double>{
	
	/* FIELDS */

	// Field
	private final JTextField field = new JTextField();

	// Handling of unit
	private Conversion.Unit unit;
	private boolean positive = false;

	// Validator for inputs with restricted bounds
	private InputValidator<Double> validator;

	// Decimals used in visual display of value, not for internal representation
	private int roundingDecimal = U.ROUND_DECIMALS;

	/**
	 * The callback which set chosen value upon press of 'OK'-key on the numpad /
	 * numeric input
	 */
	private final KeyboardInputCallback<Double> callback = new KeyboardInputCallback<Double>() {
		// The keypad hands back the number as typed, in the display unit, not in SI.
		@Override
		public void onOk(Double value) {
			// Record changes for possible undo redo
			UndoableChanges changes = new UndoableChanges() {
				@Override
				public void executeChanges() {
					// Converted with the unit current when OK is pressed, so a unit change while
					// the keypad is open affects the result.
					double val = fromUnit(value);
					set(val);
					onChange.fire(this, val);
				}
			};

			// The store and the onChange event happen inside executeChanges, so they run as one
			// recorded undo step. Listeners receive the SI value.
			api().getUndoRedo().recordChanges(changes);
		}
	};

	/* CONSTRUCTORS */

	public NumberInput(IHasApi hasApi, Style style, String key, Conversion.Unit unit) {
		this(hasApi, style, key, unit, 0);
	}
	
	public NumberInput(IHasApi hasApi, Style style, String key, Conversion.Unit unit, double def) {
		super(hasApi, key, def);
		this.unit = unit;

		// Set field style and layout
		field.setPreferredSize(style.number_input_size);
		field.setFont(style.getTextFont());
		field.setHorizontalAlignment(JTextField.RIGHT);
		Style.setDebugBorder(field);

		// Add mouse listener for keypad popups
		setPositiveOnly(false);
		field.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {

				// A disabled or read-only field never opens the keypad.
				if (field.isEnabled() && field.isEditable()) {
					// Show the keypad numeric input
					KeyboardNumberInput<Double> keypad = createKeypad();

					// Set inputvalidator if there is one
					if (validator != null)
						keypad.setErrorValidator(validator);

					// Init value and show keypad
					keypad.setInitialValue(getInUnit());
					// The keypad is seeded with the display-unit value, matching what the field
					// shows.
					keypad.show(field, callback);
				}
			}
		});
	}

	/* METHODS */

	/**
	 * Update required by IUpdatable interface
	 */
	public void update() {
		setVisual(get());
	}

	/**
	 * Shows the given SI value in the stored unit. This is needed when the value is
	 * changed when it is not visible and afterwards shown in another unit other
	 * than from when the value was set
	 *
	 * @param val
	 */
	public void setVisual(Double val) {
		Async.swing(new Runnable() {
			@Override
			public void run() {
				// roundingDecimal affects only this text. The stored SI value keeps its full
				// precision.
				field.setText(U.toString(toUnit(val), roundingDecimal));
			}
		});
	}

	/**
	 * Getter with conversion to stored unit
	 *
	 * @return
	 */
	public double getInUnit() {
		return toUnit(get());
	}

	/**
	 * Setter with conversion to stored unit
	 *
	 * @param value
	 */
	public void setInUnit(double value) {
		set(fromUnit(value));
	}

	/**
	 * Change unit of this input field
	 * 
	 * @param newUnit
	 */
	public void changeUnit(Conversion.Unit newUnit) {
		// The stored SI value does not change, only how it is shown. Bounds already converted by
		// setValidatorSI keep the old unit until it is called again.
		this.unit = newUnit;
		update();
	}

	/**
	 * Returns unit of this number input
	 * 
	 * @return
	 */
	public Conversion.Unit getUnit() {
		return unit;
	}

	/**
	 * Sets size of input field relative to original
	 *
	 */
	public void setInputFieldWidth(Style style, double multiplier) {
		Dimension adjustedDim = new Dimension();
		// The width is scaled and the height kept, e.g. width 100 × 1.5 gives 150. The cast
		// truncates, so 1.555 gives 155.
		adjustedDim.width = (int) (style.number_input_size.width * multiplier);
		adjustedDim.height = style.number_input_size.height;
		field.setPreferredSize(adjustedDim);
	}

	/**
	 * Sets the rounding decimal, used for display
	 *
	 * @param roundingDecimal
	 * @return
	 */
	public NumberInput setRoundingDecimal(int roundingDecimal) {
		this.roundingDecimal = roundingDecimal;
		return this;
	}

	@Override
	public JComponent getComp() {
		return field;
	}

	/**
	 * Converts an SI value to the stored unit
	 *
	 * @param value
	 * @return
	 */
	private double toUnit(double value) {
		return Conversion.fromSI(value, unit);
	}
	
	private double fromUnit(double value) {
		return Conversion.toSI(value, unit);
	}

	/**
	 * Sets the input value to be solely within [min,max]. Accepts array of 2
	 * elements
	 *
	 * @param minmax
	 * @return
	 */
	public NumberInput setValidatorSI(double[] minmax) {
		// Arrays shorter than two elements are rejected. Any elements after the second are
		// ignored.
		if (minmax.length < 2)
			throw new IllegalArgumentException();
		return setValidatorSI(minmax[0], minmax[1]);
	}

	/**
	 * equivalent to setValidatorSI(double[] minmax)
	 *
	 * @param minValue
	 * @param maxValue
	 * @return
	 */
	public NumberInput setValidatorSI(double minValue, double maxValue) {
		// Converted to the display unit because the keypad checks the number the user types, not
		// the SI value.
		minValue = toUnit(minValue);
		maxValue = toUnit(maxValue);
		return setValidator(minValue, maxValue);
	}

	/**
	 * inputs must be inside bounds
	 *
	 * @param minValue
	 * @param maxValue
	 */
	public NumberInput setValidator(double minValue, double maxValue) {
		// Rounded to the display decimals so a bound shown in the field is itself accepted. Call
		// setRoundingDecimal before this so the intended decimals apply.
		minValue = U.round(minValue, roundingDecimal);
		maxValue = U.round(maxValue, roundingDecimal);
		return setValidator(api().getUiApi().getUserInteraction().getInputValidationFactory().createDoubleRangeValidator(minValue, maxValue));
	}

	public NumberInput setValidator(InputValidator<Double> inputValidator) {
		this.validator = inputValidator;
		return this;
	}

	/**
	 * Only allow positive input
	 *
	 * @param positiveOnly
	 * @return
	 */
	public NumberInput setPositiveOnly(boolean positiveOnly) {
		this.positive = positiveOnly;
		return this;
	}

	/**
	 * Generates keypad based on current configuration
	 *
	 * @return
	 */
	private KeyboardNumberInput<Double> createKeypad() {
		KeyboardInputFactory factory = api().getUiApi().getUserInteraction().getKeyboardInputFactory();
		return positive ? factory.createPositiveDoubleKeypadInput() : factory.createDoubleKeypadInput();
	}

	public void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}

	public void setEditable(boolean editable) {
		field.setEditable(editable);
	}

	public void setBackgroundColor(Color color) {
		field.setBackground(color);
	}

	public void resetBackgroundColor() {
		field.setBackground(Color.WHITE);
	}
}
