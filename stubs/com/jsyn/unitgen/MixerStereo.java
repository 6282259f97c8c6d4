/* Stand-in for the JSyn class of this name: mixes its inputs to stereo, each with a gain and a pan; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

public class MixerStereo extends MixerMono {
	/** -1.0 is left, 1.0 right. */
	public UnitInputPort pan;

	public MixerStereo(int numInputs) {
		super(numInputs, 2);
		pan = addPort(new UnitInputPort(numInputs, "pan"));
	}
}
