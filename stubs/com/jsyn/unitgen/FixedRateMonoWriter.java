/* Stand-in for the JSyn class of this name: writes its input into queued mono data; its ports only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitDataQueuePort;
import com.jsyn.ports.UnitInputPort;

public class FixedRateMonoWriter extends UnitGenerator {
	public UnitInputPort input = addPort(new UnitInputPort("input"));
	public UnitDataQueuePort dataQueue = addPort(new UnitDataQueuePort("dataQueue"));
}
