/* Stand-in for the JSyn class of this name: a unit driven by a gate input (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitGatePort;
import com.jsyn.ports.UnitOutputPort;

public abstract class UnitGate extends UnitGenerator implements UnitSource {
	public UnitGatePort input = addPort(new UnitGatePort("input"));
	public UnitOutputPort output = addPort(new UnitOutputPort("output"));

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
