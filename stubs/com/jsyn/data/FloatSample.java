/* Stand-in for the JSyn class of this name: audio frames in a float array (see README). */
package com.jsyn.data;

/**
 * Audio sample data: frames of one or more channels, interleaved, with the frame rate they were
 * recorded at.
 */
public class FloatSample extends SequentialDataCommon {
	private final float[] buffer;
	private final int channelsPerFrame;
	private double frameRate = 44100.0;

	public FloatSample(int numFrames) {
		this(numFrames, 1);
	}

	/** Room for the frames, all silent and all in use. */
	public FloatSample(int numFrames, int channelsPerFrame) {
		this.channelsPerFrame = channelsPerFrame;
		buffer = new float[numFrames * channelsPerFrame];
		setNumFrames(numFrames);
	}

	public int getChannelsPerFrame() {
		return channelsPerFrame;
	}

	public double getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	/** Read as many whole frames from the start as the array holds. */
	public void read(float[] data) {
		read(0, data, 0, data.length / channelsPerFrame);
	}

	public void read(int startFrame, float[] data, int startIndex, int numFrames) {
		System.arraycopy(buffer, startFrame * channelsPerFrame, data, startIndex, numFrames * channelsPerFrame);
	}

	/** Write as many whole frames from the start as the array holds. */
	public void write(float[] data) {
		write(0, data, 0, data.length / channelsPerFrame);
	}

	public void write(int startFrame, float[] data, int startIndex, int numFrames) {
		System.arraycopy(data, startIndex, buffer, startFrame * channelsPerFrame, numFrames * channelsPerFrame);
	}
}
