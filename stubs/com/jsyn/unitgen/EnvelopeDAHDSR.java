/* Stand-in for the JSyn class of this name: a delay, attack, hold, decay, sustain and release envelope; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class EnvelopeDAHDSR extends UnitGate {
	public UnitInputPort delay = addPort(new UnitInputPort("delay", 0.0, 0.0, 2.0));
	public UnitInputPort attack = addPort(new UnitInputPort("attack", 0.0, 0.1, 8.0));
	public UnitInputPort hold = addPort(new UnitInputPort("hold", 0.0, 0.0, 2.0));
	public UnitInputPort decay = addPort(new UnitInputPort("decay", 0.0, 0.2, 8.0));
	public UnitInputPort sustain = addPort(new UnitInputPort("sustain", 0.0, 0.5, 1.0));
	public UnitInputPort release = addPort(new UnitInputPort("release", 0.0, 0.3, 8.0));
	public UnitInputPort amplitude = addPort(new UnitInputPort("amplitude", 0.0, 1.0, 1.0));
}
