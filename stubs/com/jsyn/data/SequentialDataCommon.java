/* Stand-in for the JSyn class of this name: frames of data with sustain and release loops (see README). */
package com.jsyn.data;

/**
 * Base of data that a unit reads frame by frame, such as a SegmentedEnvelope or a FloatSample.
 * A loop runs from its begin frame to its end frame, both included; a negative begin means there
 * is no such loop.
 */
public abstract class SequentialDataCommon {
	private int numFrames;
	private int sustainBegin = -1;
	private int sustainEnd = -1;
	private int releaseBegin = -1;
	private int releaseEnd = -1;

	public int getNumFrames() {
		return numFrames;
	}

	/** Frames in use, at most as many as the data has room for. */
	public void setNumFrames(int numFrames) {
		this.numFrames = numFrames;
	}

	public int getSustainBegin() {
		return sustainBegin;
	}

	public void setSustainBegin(int sustainBegin) {
		this.sustainBegin = sustainBegin;
	}

	public int getSustainEnd() {
		return sustainEnd;
	}

	public void setSustainEnd(int sustainEnd) {
		this.sustainEnd = sustainEnd;
	}

	public int getReleaseBegin() {
		return releaseBegin;
	}

	public void setReleaseBegin(int releaseBegin) {
		this.releaseBegin = releaseBegin;
	}

	public int getReleaseEnd() {
		return releaseEnd;
	}

	public void setReleaseEnd(int releaseEnd) {
		this.releaseEnd = releaseEnd;
	}
}
