/* Stand-in for the softsynth class of this name: text messages to the console (see README). */
package com.softsynth.util;

/**
 * Prints the program's messages on standard output.
 */
public class TextOutput {
	public static void println(String text) {
		System.out.println(text);
	}
}
