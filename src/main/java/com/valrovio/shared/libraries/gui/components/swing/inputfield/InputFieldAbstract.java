/*
 * Shared base for the keypad-driven text fields. It owns the JTextField, routes mouse presses to
 * the subclass's onMouseClick, and on update redraws the text from the saved value through
 * setVisual. The validator stays null until setValidator is called, and subclasses pass it to
 * their keypad only when it is non-null.
 */
package com.valrovio.shared.libraries.gui.components.swing.inputfield;

import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class InputFieldAbstract<T> extends SavableSwingAbstract<T>
{
	protected JTextField field;
	protected InputValidator<T> validator;

	
	public InputFieldAbstract(IHasApi hasApi, String key, T defaultValue)
	{
		super(hasApi, key, defaultValue);
		
		field = new JTextField();

		field.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				onMouseClick(mouseEvent);
			}
		});
	}
	

	protected abstract void onMouseClick(MouseEvent mouseEvent);


	@Override
	public void update() {
		setVisual(get());
	}


	
	public JComponent getComp() {
		return field;
	}

	public void setEnabled(boolean b) {
		field.setEnabled(b);
	}

	public void setEditable(boolean b) {
		field.setEditable(b);
	}

	
	public void setBackgroundColor(Color color)
	{
		field.setBackground(color);
	}

	public void resetBackgroundColor()
	{
		field.setBackground(Color.WHITE);
	}


	public void setValidator(InputValidator<T> v) {
		validator = v;
	}
}
