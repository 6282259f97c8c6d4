/* Stand-in for the JSyn class of this name: the ports every oscillator has (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public abstract class UnitOscillator extends UnitGenerator implements UnitSource {
	public UnitInputPort frequency = addPort(new UnitInputPort("frequency", 0.0, 440.0, 20000.0));
	public UnitInputPort amplitude = addPort(new UnitInputPort("amplitude", 0.0, 0.5, 1.0));
	public UnitInputPort phase = addPort(new UnitInputPort("phase"));
	public UnitOutputPort output = addPort(new UnitOutputPort("output"));

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
