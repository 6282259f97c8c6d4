/* Stand-in for the JSyn class of this name: a unit with an input and an output (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public abstract class UnitFilter extends UnitGenerator implements UnitSource {
	public UnitInputPort input = addPort(new UnitInputPort("input"));
	public UnitOutputPort output = addPort(new UnitOutputPort("output"));

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
