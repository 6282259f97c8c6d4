/* Stand-in for the JSyn class of this name: random values joined by lines at a frequency; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public class RedNoise extends UnitGenerator implements UnitSource {
	public UnitInputPort frequency = addPort(new UnitInputPort("frequency", 0.0, 200.0, 20000.0));
	public UnitInputPort amplitude = addPort(new UnitInputPort("amplitude", 0.0, 1.0, 1.0));
	public UnitOutputPort output = addPort(new UnitOutputPort("output"));

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
