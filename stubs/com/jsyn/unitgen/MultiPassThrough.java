/* Stand-in for the JSyn class of this name: a PassThrough of several parts; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public class MultiPassThrough extends UnitGenerator implements UnitSource {
	public UnitInputPort input;
	public UnitOutputPort output;

	public MultiPassThrough(int numParts) {
		input = addPort(new UnitInputPort(numParts, "input"));
		output = addPort(new UnitOutputPort(numParts, "output"));
	}

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
