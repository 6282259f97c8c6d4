/* Stand-in for the JSyn class of this name: a unit made of other units (see README). */
package com.jsyn.unitgen;

import java.util.ArrayList;
import java.util.List;

import com.jsyn.Synthesizer;

/**
 * Groups units; with addPort it shows some of their ports as its own. The units follow the
 * circuit into its synthesizer.
 */
public class Circuit extends UnitGenerator {
	private final List<UnitGenerator> units = new ArrayList<UnitGenerator>();

	public void add(UnitGenerator unit) {
		units.add(unit);
		unit.setSynthesizer(getSynthesizer());
	}

	@Override
	public void setSynthesizer(Synthesizer synthesizer) {
		super.setSynthesizer(synthesizer);
		for (UnitGenerator unit : units) {
			unit.setSynthesizer(synthesizer);
		}
	}
}
