/* Stand-in for the JSyn class of this name: an attack and decay envelope started by its gate; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class EnvelopeAttackDecay extends UnitGate {
	public UnitInputPort attack = addPort(new UnitInputPort("attack", 0.0, 0.1, 8.0));
	public UnitInputPort decay = addPort(new UnitInputPort("decay", 0.0, 0.2, 8.0));
	public UnitInputPort amplitude = addPort(new UnitInputPort("amplitude", 0.0, 1.0, 1.0));
}
