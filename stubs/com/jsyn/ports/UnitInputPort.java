/* Stand-in for the JSyn class of this name: an input port with a range and a value per part (see README). */
package com.jsyn.ports;

import com.softsynth.shared.time.TimeStamp;

/**
 * An input of a unit. Its parts share one range; the value-added flag says that a connected
 * signal is added to the set value instead of replacing it.
 */
public class UnitInputPort extends UnitBlockPort {
	private double minimum;
	private double maximum;
	private boolean valueAdded;

	/** A signal input: value 0.0, range -1.0 to 1.0. */
	public UnitInputPort(String name) {
		this(1, name);
	}

	public UnitInputPort(int numParts, String name) {
		this(numParts, name, -1.0, 0.0, 1.0);
	}

	public UnitInputPort(String name, double minimum, double value, double maximum) {
		this(1, name, minimum, value, maximum);
	}

	public UnitInputPort(int numParts, String name, double minimum, double value, double maximum) {
		super(numParts, name, value);
		this.minimum = minimum;
		this.maximum = maximum;
	}

	/** Set the range and the value of every part. */
	public void setup(double minimum, double value, double maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
		for (int i = 0; i < getNumParts(); i++) {
			set(i, value);
		}
	}

	/** Nothing is scheduled: the value is set at once. */
	public void set(double value, TimeStamp timeStamp) {
		set(value);
	}

	public double getMinimum() {
		return minimum;
	}

	public void setMinimum(double minimum) {
		this.minimum = minimum;
	}

	public double getMaximum() {
		return maximum;
	}

	public void setMaximum(double maximum) {
		this.maximum = maximum;
	}

	public boolean isValueAdded() {
		return valueAdded;
	}

	public void setValueAdded(boolean valueAdded) {
		this.valueAdded = valueAdded;
	}
}
