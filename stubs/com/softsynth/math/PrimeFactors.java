/* Stand-in for the softsynth class of this name: a ratio as powers of primes (see README). */
package com.softsynth.math;

import java.util.Map;
import java.util.TreeMap;

/**
 * A ratio of whole numbers as the product of primes raised to powers. Positive powers belong to
 * the numerator, negative ones to the denominator. 3/2 is 2^-1 * 3^1.
 */
public class PrimeFactors {
	/** Power of each prime, by prime in increasing order; no zero powers. */
	private final TreeMap<Integer, Integer> powers = new TreeMap<Integer, Integer>();

	private PrimeFactors() {
	}

	public PrimeFactors(int numerator, int denominator) {
		factor(Math.abs(numerator), 1);
		factor(Math.abs(denominator), -1);
	}

	private void factor(int n, int sign) {
		for (int p = 2; n > 1; p++) {
			if ((long) p * p > n) {
				p = n; // what is left is prime
			}
			while (n % p == 0) {
				addPower(p, sign);
				n /= p;
			}
		}
	}

	private void addPower(int prime, int power) {
		int sum = powers.getOrDefault(prime, 0) + power;
		if (sum == 0) {
			powers.remove(prime);
		} else {
			powers.put(prime, sum);
		}
	}

	/** Product of the two ratios: the powers are summed. */
	public PrimeFactors add(PrimeFactors other) {
		PrimeFactors result = new PrimeFactors();
		result.powers.putAll(powers);
		for (Map.Entry<Integer, Integer> entry : other.powers.entrySet()) {
			result.addPower(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/** Eg. "2^-1 * 3^1", or "1" when all powers are zero. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Integer, Integer> entry : powers.entrySet()) {
			if (text.length() > 0) {
				text.append(" * ");
			}
			text.append(entry.getKey()).append('^').append(entry.getValue());
		}
		return (text.length() == 0) ? "1" : text.toString();
	}
}
