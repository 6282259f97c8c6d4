/* Stand-in for the JSyn class of this name: estimates the pitch of its input; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public class PitchDetector extends UnitGenerator {
	public UnitInputPort input = addPort(new UnitInputPort("input"));
	public UnitOutputPort frequency = addPort(new UnitOutputPort("frequency"));
	public UnitOutputPort period = addPort(new UnitOutputPort("period"));
	public UnitOutputPort confidence = addPort(new UnitOutputPort("confidence"));
}
