/* Stand-in for the JSyn class of this name: a delay line read between frames; its ports and buffer length only (see README). */
package com.jsyn.unitgen;

import com.jsyn.ports.UnitInputPort;

/**
 * The input delayed by "delay" seconds, up to the length of the buffer that allocate makes.
 */
public class InterpolatingDelay extends UnitFilter {
	public UnitInputPort delay = addPort(new UnitInputPort("delay", 0.0, 0.5, 1.0));
	private int numFrames;

	/** Make room for that many frames; nothing is delayed, so only the length is kept. */
	public void allocate(int numFrames) {
		this.numFrames = numFrames;
	}

	/** Frames the buffer holds. */
	public int getNumFrames() {
		return numFrames;
	}
}
