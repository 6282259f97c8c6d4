/* Stand-in for the JSyn class of this name: a first order all pass filter; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class FilterAllPass extends UnitFilter {
	public UnitInputPort gain = addPort(new UnitInputPort("gain"));
}
