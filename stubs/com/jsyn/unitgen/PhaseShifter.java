/* Stand-in for the JSyn class of this name: a phase shifting effect; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class PhaseShifter extends UnitFilter {
	public UnitInputPort offset = addPort(new UnitInputPort("offset", 0.0, 0.1, 1.0));
	public UnitInputPort feedback = addPort(new UnitInputPort("feedback", -1.0, 0.0, 1.0));
	public UnitInputPort depth = addPort(new UnitInputPort("depth", 0.0, 0.5, 1.0));
}
