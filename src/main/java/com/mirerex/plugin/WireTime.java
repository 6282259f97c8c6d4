package com.mirerex.plugin;

/**
 * A time in seconds on a monotonic clock. new WireTime() is now.
 */
public class WireTime {
	private final double time = System.nanoTime() * 1.0e-9;

	/** @return time in seconds */
	public double getTime() {
		return time;
	}

	public boolean isLaterThan(WireTime other) {
		return time > other.time;
	}
}
