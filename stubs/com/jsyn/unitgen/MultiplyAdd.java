/* Stand-in for the JSyn class of this name: output = inputA * inputB + inputC; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class MultiplyAdd extends UnitBinaryOperator {
	public UnitInputPort inputC = addPort(new UnitInputPort("inputC"));
}
