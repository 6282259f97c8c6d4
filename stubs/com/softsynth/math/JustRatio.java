/* Stand-in for the softsynth class of this name: a frequency ratio of two whole numbers (see README). */
package com.softsynth.math;

/**
 * A just interval as numerator over denominator, kept in lowest terms.
 */
public class JustRatio {
	public long numerator;
	public long denominator;

	public JustRatio(long numerator, long denominator) {
		long gcd = gcd(Math.abs(numerator), Math.abs(denominator));
		if (gcd > 1) {
			numerator /= gcd;
			denominator /= gcd;
		}
		this.numerator = numerator;
		this.denominator = denominator;
	}

	static long gcd(long a, long b) {
		return (b == 0) ? a : gcd(b, a % b);
	}

	/** The ratio as a double, eg. 1.5 for 3/2. */
	public double getValue() {
		return (double) numerator / denominator;
	}

	@Override
	public String toString() {
		return numerator + "/" + denominator;
	}
}
