/* Stand-in for the JSyn class of this name: mixes its inputs, each with a gain; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

/**
 * output = amplitude * (sum of input[i] * gain[i]).
 */
public class MixerMono extends UnitGenerator implements UnitSource {
	public UnitInputPort input;
	public UnitInputPort gain;
	public UnitInputPort amplitude;
	public UnitOutputPort output;

	public MixerMono(int numInputs) {
		this(numInputs, 1);
	}

	protected MixerMono(int numInputs, int numOutputs) {
		input = addPort(new UnitInputPort(numInputs, "input"));
		gain = addPort(new UnitInputPort(numInputs, "gain", 0.0, 1.0, 1.0));
		amplitude = addPort(new UnitInputPort("amplitude", 0.0, 1.0, 1.0));
		output = addPort(new UnitOutputPort(numOutputs, "output"));
	}

	public int getNumOutputs() {
		return output.getNumParts();
	}

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
