/* Stand-in for the JSyn class of this name: a pulse oscillator of variable width; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class PulseOscillator extends UnitOscillator {
	public UnitInputPort width = addPort(new UnitInputPort("width"));
}
