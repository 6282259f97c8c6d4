/* Stand-in for the JSyn class of this name: a sine oscillator whose phase is modulated by a signal; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class SineOscillatorPhaseModulated extends SineOscillator {
	public UnitInputPort modulation = addPort(new UnitInputPort("modulation"));
}
