/* Stand-in for the JSyn class of this name: ramps to its input along an exponential curve; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class ExponentialRamp extends UnitFilter {
	public UnitInputPort time = addPort(new UnitInputPort("time", 0.0, 0.1, 8.0));
	public UnitInputPort current = addPort(new UnitInputPort("current", 0.0001, 1.0, 1.0));
}
