/* Stand-in for the JSyn class of this name: a named port of a unit with some parts (see README). */
package com.jsyn.ports;

import com.jsyn.unitgen.UnitGenerator;

/**
 * Base of all ports: a name, a number of parts (a stereo port has two) and the unit that owns it.
 */
public abstract class UnitPort {
	private String name;
	private final int numParts;
	private UnitGenerator unitGenerator;

	protected UnitPort(int numParts, String name) {
		this.numParts = numParts;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumParts() {
		return numParts;
	}

	/** The unit that declared this port. */
	public UnitGenerator getUnitGenerator() {
		return unitGenerator;
	}

	public void setUnitGenerator(UnitGenerator unitGenerator) {
		this.unitGenerator = unitGenerator;
	}
}
