/* Stand-in for the JSyn class of this name: spreads a mono input over a stereo output; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public class Pan extends UnitGenerator implements UnitSource {
	public UnitInputPort input = addPort(new UnitInputPort("input"));
	/** -1.0 is left, 1.0 right. */
	public UnitInputPort pan = addPort(new UnitInputPort("pan"));
	public UnitOutputPort output = addPort(new UnitOutputPort(2, "output"));

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
