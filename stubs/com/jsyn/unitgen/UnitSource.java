/* Stand-in for the JSyn interface of this name: a unit with a main output (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitOutputPort;

public interface UnitSource {
	UnitOutputPort getOutput();
}
