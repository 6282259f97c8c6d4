/* Stand-in for the JSyn class of this name: the stereo output to the speakers; its port only, nothing is heard (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class LineOut extends UnitGenerator {
	/** Part 0 is left, part 1 right. */
	public UnitInputPort input = addPort(new UnitInputPort(2, "input"));

	@Override
	public boolean isStartRequired() {
		return true;
	}
}
