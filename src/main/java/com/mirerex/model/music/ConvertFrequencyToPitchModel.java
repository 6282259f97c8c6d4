/*
 * Converts a frequency in Hz from the kickable "in" jack into a MIDI pitch with
 * AudioMath.frequencyToPitch. It passes the result out of "out" on each kick.
 */
package com.mirerex.model.music;

import com.softsynth.math.AudioMath;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.MirerexModule;

public class ConvertFrequencyToPitchModel extends MirerexModule {
	private InputDoubleJack input = new InputDoubleJack(this, "in");
	private OutputDoubleJack output;

	public ConvertFrequencyToPitchModel() {
		super("Convert frequency in Hz to MIDI Pitch");
		input.setKickable(true);
		output = new OutputDoubleJack(this, "out");
	}

	@Override
	public void kick() {
		// Reads the value last stored on the input jack.
		double frequency = input.getValue();
		double pitch = AudioMath.frequencyToPitch(frequency);
		passDoubleMessage(pitch, output);
	}
}
