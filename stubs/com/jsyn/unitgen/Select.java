/* Stand-in for the JSyn class of this name: output = inputB when input is on, else inputA; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class Select extends UnitBinaryOperator {
	public UnitInputPort input = addPort(new UnitInputPort("input", 0.0, 0.0, 1.0));
}
