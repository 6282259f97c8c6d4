/* Stand-in for the softsynth class of this name: a PrintWriter that indents its lines (see README). */
package com.softsynth.util;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * PrintWriter that starts each line with one tab per level of indentation.
 */
public class IndentingWriter extends PrintWriter {
	private int indentation = 0;
	private boolean atLineStart = true;

	public IndentingWriter(OutputStream stream) {
		super(stream);
	}

	public void setIndentation(int level) {
		indentation = Math.max(0, level);
	}

	/** Indent the following lines by one more level. */
	public void indent() {
		indentation++;
	}

	/** Indent the following lines by one level less. */
	public void undent() {
		setIndentation(indentation - 1);
	}

	@Override
	public void write(String text, int offset, int length) {
		if (atLineStart && length > 0) {
			atLineStart = false;
			for (int i = 0; i < indentation; i++) {
				super.write("\t", 0, 1);
			}
		}
		super.write(text, offset, length);
	}

	@Override
	public void println() {
		super.println();
		atLineStart = true;
	}
}
