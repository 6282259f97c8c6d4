/* Stand-in for the JSyn class of this name: a gate input that is switched on and off (see README). */
package com.jsyn.ports;

import com.softsynth.shared.time.TimeStamp;

/**
 * A gate input: on sets its value to 1.0, off to 0.0. A gate is on while its value is above zero.
 */
public class UnitGatePort extends UnitInputPort {

	public UnitGatePort(String name) {
		super(1, name, 0.0, 0.0, 1.0);
	}

	public void on() {
		set(1.0);
	}

	public void off() {
		set(0.0);
	}

	/** Nothing is scheduled: the gate opens at once. */
	public void on(TimeStamp timeStamp) {
		on();
	}

	public void off(TimeStamp timeStamp) {
		off();
	}

	public boolean isOn() {
		return get() > 0.0;
	}
}
