/* Stand-in for the JSyn class of this name: a white noise source; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public class WhiteNoise extends UnitGenerator implements UnitSource {
	public UnitInputPort amplitude = addPort(new UnitInputPort("amplitude", 0.0, 1.0, 1.0));
	public UnitOutputPort output = addPort(new UnitOutputPort("output"));

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
