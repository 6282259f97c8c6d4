package com.mirerex.model.music;

import com.softsynth.math.JustRatio;

/**
 * The simple just ratios that DynamicNotes are quantized to: a five-limit chromatic scale over one
 * octave, one ratio near each semitone, and the octave itself.
 */
public class Intonation {
	private static final Intonation instance = new Intonation();

	private final JustRatio[] ratios = { new JustRatio(1, 1), new JustRatio(16, 15),
			new JustRatio(9, 8), new JustRatio(6, 5), new JustRatio(5, 4), new JustRatio(4, 3),
			new JustRatio(45, 32), new JustRatio(3, 2), new JustRatio(8, 5), new JustRatio(5, 3),
			new JustRatio(9, 5), new JustRatio(15, 8), new JustRatio(2, 1) };

	public static Intonation getInstance() {
		return instance;
	}

	/**
	 * The simple just ratio nearest to the ratio. The ratio is moved by octaves into the scale, the
	 * nearest scale ratio is found by cents and moved back, eg. 0.79 gives 4/5.
	 */
	public JustRatio createJustRatio(double ratio) {
		double cents = cents(ratio);
		int octaves = (int) Math.floor(cents / 1200);
		cents -= octaves * 1200;
		JustRatio nearest = ratios[0];
		for (JustRatio justRatio : ratios) {
			if (Math.abs(cents(justRatio.getValue()) - cents) < Math.abs(cents(nearest.getValue()) - cents)) {
				nearest = justRatio;
			}
		}
		if (octaves >= 0) {
			return new JustRatio(nearest.numerator << octaves, nearest.denominator);
		}
		return new JustRatio(nearest.numerator, nearest.denominator << -octaves);
	}

	private static double cents(double ratio) {
		return 1200 * Math.log(ratio) / Math.log(2.0);
	}

	/** Print the scale's ratios with their size in cents. */
	public void print() {
		for (JustRatio justRatio : ratios) {
			System.out.printf("Intonation: %s = %.1f cents%n", justRatio, cents(justRatio.getValue()));
		}
	}
}
