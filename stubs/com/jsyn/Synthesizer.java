/* Stand-in for the JSyn interface of this name: units, start and stop, frame rate and clock (see README). */
package com.jsyn;

import com.jsyn.unitgen.UnitGenerator;

/**
 * The synthesizer that units are added to. This stand-in renders nothing and opens no audio
 * device: it keeps its frame rate and a clock that runs while it is started.
 */
public interface Synthesizer {

	/** Add a unit; it then knows this synthesizer. */
	void add(UnitGenerator unit);

	/** Start at the frame rate already set (44100 Hz unless started at another). */
	void start();

	void start(int frameRate);

	void stop();

	int getFrameRate();

	/** Seconds since the first start, not counting the time while stopped. */
	double getCurrentTime();

	void sleepFor(double seconds) throws InterruptedException;
}
