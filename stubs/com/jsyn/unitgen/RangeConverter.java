/* Stand-in for the JSyn class of this name: maps an input of -1.0 to 1.0 onto min to max; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class RangeConverter extends UnitFilter {
	public UnitInputPort min = addPort(new UnitInputPort("min", -1000.0, 0.0, 1000.0));
	public UnitInputPort max = addPort(new UnitInputPort("max", -1000.0, 1.0, 1000.0));
}
