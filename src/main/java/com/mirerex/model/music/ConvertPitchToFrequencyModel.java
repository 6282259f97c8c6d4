/*
 * Converts a MIDI pitch from the kickable "in" jack into a frequency in Hz with
 * AudioMath.pitchToFrequency. It passes the result out of "out" on each kick.
 */
package com.mirerex.model.music;

import com.softsynth.math.AudioMath;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.MirerexModule;

public class ConvertPitchToFrequencyModel extends MirerexModule {
	private InputDoubleJack input = new InputDoubleJack(this, "in");
	private OutputDoubleJack output;

	public ConvertPitchToFrequencyModel() {
		super("Convert MIDI Pitch to frequency in Hz");
		input.setKickable(true);
		output = new OutputDoubleJack(this, "out");
	}

	@Override
	public void kick() {
		// Reads the value last stored on the input jack.
		double pitch = input.getValue();
		double frequency = AudioMath.pitchToFrequency(pitch);
		passDoubleMessage(frequency, output);
	}
}
