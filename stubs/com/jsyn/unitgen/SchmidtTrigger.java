/* Stand-in for the JSyn class of this name: a trigger with separate set and reset levels; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class SchmidtTrigger extends UnitFilter {
	public UnitInputPort setLevel = addPort(new UnitInputPort("setLevel", -1.0, 0.5, 1.0));
	public UnitInputPort resetLevel = addPort(new UnitInputPort("resetLevel", -1.0, -0.5, 1.0));
}
