/* Stand-in for the JSyn class of this name: a synthesizer that renders nothing (see README). */
package com.jsyn.engine;

import com.jsyn.Synthesizer;
import com.jsyn.unitgen.UnitGenerator;

/**
 * Keeps the frame rate and a clock from System.nanoTime that runs while started. No audio device
 * is opened and no unit is computed.
 */
public class SynthesisEngine implements Synthesizer {
	private int frameRate = 44100;
	private boolean running;
	/** Clock time when stopped; while running the clock counts from zeroNanos. */
	private double stoppedTime;
	private long zeroNanos;

	@Override
	public void add(UnitGenerator unit) {
		unit.setSynthesizer(this);
	}

	@Override
	public void start() {
		start(frameRate);
	}

	@Override
	public synchronized void start(int frameRate) {
		this.frameRate = frameRate;
		if (!running) {
			zeroNanos = System.nanoTime() - (long) (stoppedTime * 1.0e9);
			running = true;
		}
	}

	@Override
	public synchronized void stop() {
		if (running) {
			stoppedTime = getCurrentTime();
			running = false;
		}
	}

	@Override
	public int getFrameRate() {
		return frameRate;
	}

	@Override
	public synchronized double getCurrentTime() {
		return running ? (System.nanoTime() - zeroNanos) * 1.0e-9 : stoppedTime;
	}

	@Override
	public void sleepFor(double seconds) throws InterruptedException {
		long msec = (long) (seconds * 1000.0);
		if (msec > 0) {
			Thread.sleep(msec);
		}
	}
}
