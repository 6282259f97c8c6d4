/* Stand-in for the JSyn class of this name: an output port that connects to inputs (see README). */
package com.jsyn.ports;

import com.jsyn.unitgen.UnitFilter;

/**
 * An output of a unit. Nothing is computed, so its values stay as they are; connecting records
 * the link on this port and on the input.
 */
public class UnitOutputPort extends UnitBlockPort {

	public UnitOutputPort(String name) {
		this(1, name);
	}

	public UnitOutputPort(int numParts, String name) {
		super(numParts, name, 0.0);
	}

	/** Connect part 0 to part 0 of the input. */
	public void connect(UnitInputPort input) {
		connect(0, input, 0);
	}

	public void connect(int part, UnitInputPort input, int inputPart) {
		link(this, part, input, inputPart);
	}

	/** Connect to the input of a filter unit such as a PassThrough. */
	public void connect(UnitFilter filter) {
		connect(filter.input);
	}

	public void disconnect(UnitInputPort input) {
		disconnect(0, input, 0);
	}

	public void disconnect(int part, UnitInputPort input, int inputPart) {
		unlink(this, part, input, inputPart);
	}
}
