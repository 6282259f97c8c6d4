/* Stand-in for the JSyn class of this name: follows the peaks of its input; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class PeakFollower extends UnitFilter {
	public UnitInputPort halfLife = addPort(new UnitInputPort("halfLife", 0.0, 0.1, 10.0));
	public UnitInputPort current = addPort(new UnitInputPort("current"));
}
