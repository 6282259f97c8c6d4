/* Stand-in for the JSyn class of this name: a biquad peaking equalizer; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class FilterPeakingEQ extends FilterBiquadCommon {
	public UnitInputPort gain = addPort(new UnitInputPort("gain", 0.0, 1.0, 10.0));
}
