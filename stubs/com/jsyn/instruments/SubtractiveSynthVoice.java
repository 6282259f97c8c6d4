/* Stand-in for the JSyn class of this name: a voice of an oscillator, a filter and an envelope; nothing is heard (see README). */
package com.jsyn.instruments;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;
import com.jsyn.unitgen.Circuit;
import com.jsyn.unitgen.EnvelopeDAHDSR;
import com.jsyn.unitgen.FilterLowPass;
import com.jsyn.unitgen.Multiply;
import com.jsyn.unitgen.SawtoothOscillatorBL;
import com.jsyn.unitgen.UnitVoice;
import com.softsynth.shared.time.TimeStamp;

/**
 * A sawtooth through a low pass filter, its level shaped by an envelope that a note opens and
 * closes.
 */
public class SubtractiveSynthVoice extends Circuit implements UnitVoice {
	private final SawtoothOscillatorBL osc = new SawtoothOscillatorBL();
	private final FilterLowPass filter = new FilterLowPass();
	private final EnvelopeDAHDSR ampEnv = new EnvelopeDAHDSR();
	private final Multiply vca = new Multiply();

	public UnitInputPort frequency;
	public UnitInputPort amplitude;
	public UnitInputPort cutoff;
	public UnitInputPort resonance;
	public UnitOutputPort output;

	public SubtractiveSynthVoice() {
		add(osc);
		add(filter);
		add(ampEnv);
		add(vca);
		osc.output.connect(filter.input);
		filter.output.connect(vca.inputA);
		ampEnv.output.connect(vca.inputB);
		frequency = addPort(osc.frequency, "frequency");
		amplitude = addPort(ampEnv.amplitude, "amplitude");
		cutoff = addPort(filter.frequency, "cutoff");
		resonance = addPort(filter.Q, "resonance");
		output = addPort(vca.output, "output");
	}

	@Override
	public void noteOn(double frequency, double amplitude, TimeStamp timeStamp) {
		this.frequency.set(frequency, timeStamp);
		this.amplitude.set(amplitude, timeStamp);
		ampEnv.input.on(timeStamp);
	}

	@Override
	public void noteOff(TimeStamp timeStamp) {
		ampEnv.input.off(timeStamp);
	}

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
