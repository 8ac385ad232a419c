/*
 * Edits an integer setting through the platform's numeric keypad, storing it in SI terms and
 * showing it converted to a selectable display unit. Pressing the field opens a positive-only or
 * general integer keypad, optionally with an error validator, seeded with the current value in the
 * display unit. Confirming converts back and records the write as an undoable change before firing
 * onChange. Every conversion between units truncates to int, and range validators built from SI
 * bounds are converted to the display unit first.
 */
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
import javax.swing.SwingConstants;

@Deprecated
public class IntNumberInput extends SavableSwingAbstract<Integer> {
    private Conversion.Unit unit;
    private final JTextField field = new JTextField();
    private boolean positive = false;
    private InputValidator<Integer> validator;

    private int roundingDecimal = U.ROUND_DECIMALS;

    /**
     * The keypad hands back a value in the display unit; fromUnit turns it into SI and truncates,
     * so a result of 2.9 is stored as 2. The conversion runs inside executeChanges, so redo
     * applies the same value.
     */
    private final KeyboardInputCallback<Integer> callback = new KeyboardInputCallback<Integer>() {
        @Override
        public void onOk(final Integer value) {
            UndoableChanges changes = new UndoableChanges() {
                @Override
                public void executeChanges() {
                    Integer val = fromUnit(value);
                    set(val);
                    onChange.fire(this, val);
                }
            };
            // The write happens only through the undo-redo recorder, so an API holder must be
            // present for any edit to be saved.
            api().getUndoRedo().recordChanges(changes);
        }
    };

    public IntNumberInput(IHasApi hasApi, final Style style, String key, Conversion.Unit u) {
        this(hasApi, style, key, u, 0);
    }

    public IntNumberInput(IHasApi hasApi, final Style style, String key, Conversion.Unit u, int def) {
        super(hasApi, key, def);
        unit = u;
        field.setPreferredSize(style.number_input_size);
        field.setFont(style.getTextFont());
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        Style.setDebugBorder(field);
        setPositiveOnly(false);
        field.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // Presses on a disabled or read-only field open no keypad.
                if (!(field.isEnabled() && field.isEditable())) {
                    return;
                }
                KeyboardNumberInput<Integer> keypad = createKeypad();
                if (validator != null)
                    keypad.setErrorValidator(validator);
                // Seeding with getInUnit shows the same truncated display value that the field
                // text shows.
                keypad.setInitialValue(getInUnit());
                keypad.show(field, callback);
            }
        });
    }

    @Override
    public void update() {
        setVisual(this.get());
    }

    @Override
    public void setVisual(final Integer val) {
        // The text change is passed to Async.swing; the value is first converted to the display
        // unit and truncated.
        Async.swing(new Runnable() {
            @Override
            public void run() {
                field.setText(U.toString(toUnit(val)));
            }
        });
    }

    public int getInUnit() {
        return toUnit(get());
    }

    public void setInUnit(int value) {
        set(fromUnit(value));
    }

    /**
     * The stored SI value is unchanged; only the text is redrawn in the new unit. Validators
     * already built keep the bounds they were given.
     */
    public void changeUnit(Conversion.Unit u) {
        unit = u;
        update();
    }

    public Conversion.Unit getUnit() {
        return unit;
    }

    /**
     * Height stays fixed while width is scaled and truncated, so a width of 100 gives 150 with
     * multiplier 1.5 and 33 with 0.333.
     */
    public void setInputFieldWidth(final Style style, final double multiplier) {
        Dimension adjustedDim = new Dimension();
        adjustedDim.width = (int)(style.number_input_size.width * multiplier);
        adjustedDim.height = style.number_input_size.height;
        field.setPreferredSize(adjustedDim);
    }

    /**
     * Affects only validators built after this call, since the rounding happens in
     * setValidator(double, double).
     */
    public IntNumberInput setRoundingDecimal(int roundingDecimal) {
        this.roundingDecimal = roundingDecimal;
        return this;
    }

    @Override
    public JComponent getComp() {
        return field;
    }

    private int toUnit(double value) {
        return (int) Conversion.fromSI(value, unit);
    }

    private int fromUnit(double value) {
        return (int) Conversion.toSI(value, unit);
    }

    /**
     * Needs at least two entries, minimum first; any further entries are ignored.
     */
    public IntNumberInput setValidatorSI(double[] minmax) {
        if (minmax.length < 2) throw new IllegalArgumentException();
        return setValidatorSI(minmax[0], minmax[1]);
    }

    /**
     * Both bounds are converted from SI to the display unit, each truncated to an int, before
     * setValidator rounds them and builds the range.
     */
    public IntNumberInput setValidatorSI(double minValue, double maxValue) {
        minValue = toUnit(minValue);
        maxValue = toUnit(maxValue);
        return setValidator(minValue, maxValue);
    }

    /**
     * Bounds are taken in the display unit, rounded to roundingDecimal places and then cast to int
     * for the integer range validator, which drops any fraction the rounding keeps.
     */
    public IntNumberInput setValidator(double minValue, double maxValue) {
        minValue = U.round(minValue, roundingDecimal);
        maxValue = U.round(maxValue, roundingDecimal);
        return setValidator(api().getUiApi().getUserInteraction()
                .getInputValidationFactory()
                .createIntegerRangeValidator((int) minValue, (int) maxValue));
    }

    public IntNumberInput setValidator(InputValidator<Integer> v) {
        validator = v;
        return this;
    }

    /**
     * Read each time a keypad is created, so a change applies to the next keypad opened.
     */
    public IntNumberInput setPositiveOnly(boolean b) {
        positive = b;
        return this;
    }

    private KeyboardNumberInput<Integer> createKeypad() {
        KeyboardInputFactory factory
                = api().getUiApi().getUserInteraction().getKeyboardInputFactory();
        return positive
                ? factory.createPositiveIntegerKeypadInput()
                : factory.createIntegerKeypadInput();
    }

    public void setEnabled(boolean b) {
        field.setEnabled(b);
    }

    public void setEditable(boolean b) { field.setEditable(b); }

    public void setBackgroundColor(Color color){ field.setBackground(color); }

    /**
     * Resets to white, not to the look-and-feel's default background.
     */
    public void resetBackgroundColor(){ field.setBackground(Color.WHITE); }

}
