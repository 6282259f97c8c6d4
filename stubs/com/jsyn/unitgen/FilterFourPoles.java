/* Stand-in for the JSyn class of this name: a four pole resonant low pass filter; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class FilterFourPoles extends UnitFilter {
	public UnitInputPort frequency = addPort(new UnitInputPort("frequency", 0.0, 1000.0, 20000.0));
	public UnitInputPort Q = addPort(new UnitInputPort("Q", 0.1, 1.0, 10.0));
	public UnitInputPort gain = addPort(new UnitInputPort("gain", 0.0, 1.0, 1.0));
}
