/* Stand-in for the softsynth class of this name: a time in seconds on the synthesizer's clock (see README). */
package com.softsynth.shared.time;

/**
 * When something should happen, in seconds of the synthesizer's clock.
 */
public class TimeStamp {
	private final double time;

	public TimeStamp(double time) {
		this.time = time;
	}

	public double getTime() {
		return time;
	}
}
