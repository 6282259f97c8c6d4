/* Stand-in for the JSyn class of this name: a unit of two inputs and an output (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public abstract class UnitBinaryOperator extends UnitGenerator implements UnitSource {
	public UnitInputPort inputA = addPort(new UnitInputPort("inputA"));
	public UnitInputPort inputB = addPort(new UnitInputPort("inputB"));
	public UnitOutputPort output = addPort(new UnitOutputPort("output"));

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
