/*
 * Parses and formats doubles as text, either in US number style or in a given or the JVM default
 * locale, and logs each parse failure before rethrowing it.
 */
package com.valrovio.shared.libraries.numbers;

import com.valrovio.shared.libraries.general.Common;
import com.ur.urcap.api.ui.component.InputTextField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.logging.Logger;

public class NumberFormatter {
	public static double parseWithLocale(final String value, final Locale locale) throws ParseException {
		try {
			final NumberFormat format = NumberFormat.getInstance(locale);
			// NumberFormat.parse reads from the start and may stop early, so "1.5abc" yields 1.5
			// in a dot-decimal locale; only text with no leading number throws.
			return format.parse(value).doubleValue();
		}
		catch (ParseException ex) {
			logger.severe(ex.getMessage());
			throw ex;
		}
	}

	public static double parseNorm(final String value) throws ParseException {
		try {
			final NumberFormat format = NumberFormat.getInstance(Locale.US);
			return format.parse(value).doubleValue();
		}
		catch (ParseException ex) {
			logger.severe(ex.getMessage());
			throw ex;
		}
	}

	public static double parseWithCurrentLocale(final String value) throws ParseException {
		return parseWithLocale(value, Locale.getDefault());
	}

	public static String valueOfNorm(final double number) {
		// The pattern allows at most five fraction digits and no grouping, so 3.14159265 becomes
		// "3.14159" and 2.0 becomes "2".
		final DecimalFormat format = new DecimalFormat("###.#####", DecimalFormatSymbols.getInstance(Locale.US));
		return format.format(number);
	}

	public static String valueOfLocale(final double number, final Locale locale) {
		// Uses the same pattern, but the decimal separator comes from the locale, for example a
		// comma for Locale.GERMANY.
		final DecimalFormat format = new DecimalFormat("###.#####", DecimalFormatSymbols.getInstance(locale));
		return format.format(number);
	}

	public static String valueOfCurrentLocale(final double number) {
		return valueOfLocale(number, Locale.getDefault());
	}

	public static double parseInput(InputTextField input) throws ParseException {
		// Parses with the default locale, so the separator typed into the field must match that
		// locale.
		return parseWithCurrentLocale(input.getText());
	}

	static Logger logger = Common.getLogger();

}
