/* Stand-in for the softsynth class of this name: pitch and frequency on the MIDI scale (see README). */
package com.softsynth.math;

/**
 * Converts between MIDI pitch and frequency in equal temperament, where 440 Hz is pitch 69.
 */
public class AudioMath {
	private static final double CONCERT_A_FREQUENCY = 440.0;
	private static final double CONCERT_A_PITCH = 69.0;

	/** Frequency in Hertz of a MIDI pitch, which may have a fraction. */
	public static double pitchToFrequency(double pitch) {
		return CONCERT_A_FREQUENCY * Math.pow(2.0, (pitch - CONCERT_A_PITCH) / 12.0);
	}

	/** MIDI pitch, with a fraction, of a frequency in Hertz. */
	public static double frequencyToPitch(double frequency) {
		return CONCERT_A_PITCH + 12.0 * Math.log(frequency / CONCERT_A_FREQUENCY) / Math.log(2.0);
	}
}
