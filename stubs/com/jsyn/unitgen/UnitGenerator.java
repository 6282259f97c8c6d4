/* Stand-in for the JSyn class of this name: a unit that holds and lists its ports (see README). */
package com.jsyn.unitgen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jsyn.Synthesizer;
import com.jsyn.ports.UnitOutputPort;
import com.jsyn.ports.UnitPort;

/**
 * Base of all units. Each unit holds its ports in public fields and lists them here: the inputs
 * first, then the outputs, each in the order they were added. Nothing is computed, so start and
 * stop do nothing.
 */
public abstract class UnitGenerator {
	private final List<UnitPort> ports = new ArrayList<UnitPort>();
	private int numInputs;
	private Synthesizer synthesizer;

	/** List the port under its own name; a port without an owner becomes this unit's. */
	public <T extends UnitPort> T addPort(T port) {
		if (port.getUnitGenerator() == null) {
			port.setUnitGenerator(this);
		}
		if (port instanceof UnitOutputPort) {
			ports.add(port);
		} else {
			ports.add(numInputs++, port);
		}
		return port;
	}

	/** List the port under another name, as a Circuit shows the ports of its units. */
	public <T extends UnitPort> T addPort(T port, String name) {
		port.setName(name);
		return addPort(port);
	}

	public List<UnitPort> getPorts() {
		return Collections.unmodifiableList(ports);
	}

	public Synthesizer getSynthesizer() {
		return synthesizer;
	}

	public void setSynthesizer(Synthesizer synthesizer) {
		this.synthesizer = synthesizer;
	}

	/** True for units that must be started to be heard, such as LineOut. */
	public boolean isStartRequired() {
		return false;
	}

	public void start() {
	}

	public void stop() {
	}
}
