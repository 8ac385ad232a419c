/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.userinteraction.inputvalidation;

/**
 * Reached only through UserInteraction.getInputValidationFactory().
 */
public interface InputValidationFactory {
	InputValidator<Integer> createIntegerRangeValidator(int minValue, int maxValue);

	InputValidator<Double> createDoubleRangeValidator(double minValue, double maxValue);

	InputValidator<String> createStringLengthValidator(int minLength, int maxLength);
}
