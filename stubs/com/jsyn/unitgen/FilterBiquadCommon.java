/* Stand-in for the JSyn class of this name: the frequency and Q of the biquad filters; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public abstract class FilterBiquadCommon extends UnitFilter {
	public UnitInputPort frequency = addPort(new UnitInputPort("frequency", 0.0, 1000.0, 20000.0));
	public UnitInputPort Q = addPort(new UnitInputPort("Q", 0.1, 1.0, 10.0));
}
