/* Stand-in for the JSyn class of this name: holds its input while the gate is off; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class Latch extends UnitFilter {
	public UnitInputPort gate = addPort(new UnitInputPort("gate", 0.0, 0.0, 1.0));
}
