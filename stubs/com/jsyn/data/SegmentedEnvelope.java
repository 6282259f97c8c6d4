/* Stand-in for the JSyn class of this name: an envelope of (duration, value) frames (see README). */
package com.jsyn.data;

/**
 * An envelope as a series of segments: each frame holds a duration in seconds and the value
 * reached at its end.
 */
public class SegmentedEnvelope extends SequentialDataCommon {
	private final double[] buffer;

	/** Room for maxFrames frames, all in use. */
	public SegmentedEnvelope(int maxFrames) {
		buffer = new double[maxFrames * 2];
		setNumFrames(maxFrames);
	}

	/** An envelope holding the pairs given as duration, value, duration, value... */
	public SegmentedEnvelope(double[] pairs) {
		this(pairs.length / 2);
		write(pairs);
	}

	public void write(double[] pairs) {
		write(0, pairs, 0, pairs.length / 2);
	}

	public void write(int startFrame, double[] pairs, int startIndex, int numFrames) {
		System.arraycopy(pairs, startIndex, buffer, startFrame * 2, numFrames * 2);
	}
}
