/* Stand-in for the JSyn class of this name: reads queued mono data at a rate; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitDataQueuePort;
import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;

public class VariableRateMonoReader extends UnitGenerator implements UnitSource {
	public UnitDataQueuePort dataQueue = addPort(new UnitDataQueuePort("dataQueue"));
	public UnitInputPort rate = addPort(new UnitInputPort("rate", 0.0, 44100.0, 96000.0));
	public UnitInputPort amplitude = addPort(new UnitInputPort("amplitude", 0.0, 1.0, 1.0));
	public UnitOutputPort output = addPort(new UnitOutputPort("output"));

	@Override
	public UnitOutputPort getOutput() {
		return output;
	}
}
