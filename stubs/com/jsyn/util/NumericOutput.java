/* Stand-in for the JSyn class of this name: numbers as text (see README). */
package com.jsyn.util;

import java.util.Locale;

/**
 * Formats numbers for display; the decimal point is always '.', so Double.valueOf reads the text
 * back.
 */
public class NumericOutput {
	/**
	 * @param width minimum number of characters, padded with spaces on the left
	 * @param places digits after the decimal point
	 */
	public static String doubleToString(double value, int width, int places) {
		StringBuilder text = new StringBuilder(String.format(Locale.US, "%." + places + "f", value));
		while (text.length() < width) {
			text.insert(0, ' ');
		}
		return text.toString();
	}
}
