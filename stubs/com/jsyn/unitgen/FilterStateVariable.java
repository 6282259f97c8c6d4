/* Stand-in for the JSyn class of this name: a state variable filter with low, band and high pass outputs; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public class FilterStateVariable extends UnitFilter {
	public UnitInputPort frequency = addPort(new UnitInputPort("frequency", 0.0, 1000.0, 20000.0));
	public UnitInputPort resonance = addPort(new UnitInputPort("resonance", 0.0, 0.2, 1.0));
	public UnitInputPort amplitude = addPort(new UnitInputPort("amplitude", 0.0, 1.0, 1.0));
	public UnitOutputPort lowPass = addPort(new UnitOutputPort("lowPass"));
	public UnitOutputPort bandPass = addPort(new UnitOutputPort("bandPass"));
	public UnitOutputPort highPass = addPort(new UnitOutputPort("highPass"));
}
