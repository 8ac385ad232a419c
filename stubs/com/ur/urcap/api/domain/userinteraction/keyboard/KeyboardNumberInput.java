/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.userinteraction.keyboard;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import javax.swing.JComponent;

public interface KeyboardNumberInput<T extends Number> {
	void setInitialValue(T value);

	void setErrorValidator(InputValidator<T> validator);

	void show(JComponent component, KeyboardInputCallback<T> callback);
}
