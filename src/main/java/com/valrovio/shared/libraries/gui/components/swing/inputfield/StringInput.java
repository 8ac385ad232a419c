/*
 * Text field bound to a saved String and edited through the platform's on-screen keyboard; OK
 * records an undoable change that stores the text and fires onChange with it. An optional length
 * validator is handed to the keyboard. The field's border is red whenever its text is empty and
 * black otherwise, and it follows every document change. Strings have no unit, so getUnit gives
 * null.
 */
package com.valrovio.shared.libraries.gui.components.swing.inputfield;

import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StringInput extends InputFieldAbstract<String>  implements InputFieldInterface
{
	final KeyboardInputCallback<String> callback = createKeyboardCallback();
	
	
	public StringInput(IHasApi hasApi, Style style, String key, String defaultValue) 
	{
		super(hasApi, key, defaultValue);
		setVisuals(style);
	}


	public void setValidator(int minLength, int maxLength) {
		setValidator(api().getUiApi().getUserInteraction().getInputValidationFactory().createStringLengthValidator(minLength, maxLength));
	}
	
	private KeyboardTextInput createKeypad() {
		return api().getUiApi().getUserInteraction().getKeyboardInputFactory().createStringKeyboardInput();
	}
	

	@Override
	protected void setVisual(String val) {
		// Sets the text directly on the calling thread, whereas the numeric fields go through
		// Async.swing.
		field.setText(val);
	}


	@Override
	protected void onMouseClick(MouseEvent mouseEvent) 
	{
		KeyboardTextInput keypad = createKeypad();

		if(validator != null) {
			keypad.setErrorValidator(validator);
		}
		
		// The keyboard starts from the saved value, not from whatever text the field currently
		// shows.
		keypad.setInitialValue(get());
		keypad.show(field, callback);
	}
	
	
	
	private void setVisuals(Style style)
	{
		field.setPreferredSize(style.string_input_size);
		field.setFont(style.getTextFont());
		Style.setDebugBorder(field);
		
		// Called once before the listener is attached, so the border matches the text the field
		// holds at setup.
		onChange();
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				onChange();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				onChange();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				onChange();
			}
		});
	}
	
	/**
	 * Shares its name with the onChange event used in the keyboard callback: calls with
	 * parentheses reach this method, while onChange.fire reaches the event.
	 */
	private void onChange() {
		if(field.getText().isEmpty()) {
			field.setBorder(new LineBorder(Color.RED, 1));
		} else {
			field.setBorder(new LineBorder(Color.BLACK, 1));
		}
	}
	
	private KeyboardInputCallback<String> createKeyboardCallback() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(final String value) {
				UndoableChanges changes = new UndoableChanges() {
					@Override
					public void executeChanges() {
						set(value);
						onChange.fire(this, value);
					}
				};
				api().getUndoRedo().recordChanges(changes);
			}
		};	
	}
	
	

	@Override
	public Unit getUnit() {
		return null;
	}


	@Override
	public void setInputFieldWidth(Style style, double multiplier)
	{
		Dimension adjustedDim = new Dimension();
		// The width is scaled from the string input size and truncated to int; the height stays
		// fixed.
		adjustedDim.width = (int)(style.string_input_size.width*multiplier);
		adjustedDim.height = style.string_input_size.height;
		field.setPreferredSize(adjustedDim);
	}
	
}
