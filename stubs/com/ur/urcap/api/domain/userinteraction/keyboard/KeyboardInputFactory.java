/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.userinteraction.keyboard;

public interface KeyboardInputFactory {
	KeyboardTextInput createStringKeyboardInput();

	KeyboardNumberInput<Integer> createIntegerKeypadInput();

	KeyboardNumberInput<Integer> createPositiveIntegerKeypadInput();

	KeyboardNumberInput<Double> createDoubleKeypadInput();

	KeyboardNumberInput<Double> createPositiveDoubleKeypadInput();
}
