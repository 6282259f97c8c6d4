package com.mirerex.plugin;

/**
 * A message that carries a double value.
 */
public class PatchMessageDouble extends PatchMessage {
	private double value;

	public PatchMessageDouble(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}
}
