/* Stand-in for the JSyn class of this name: approaches its input exponentially; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class AsymptoticRamp extends UnitFilter {
	public UnitInputPort time = addPort(new UnitInputPort("time", 0.0, 0.1, 8.0));
	public UnitInputPort current = addPort(new UnitInputPort("current"));
}
