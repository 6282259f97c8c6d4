/* Stand-in for the JSyn class of this name: the editable points of a segmented envelope (see README). */
package com.jsyn.swing;

import java.util.ArrayList;

import com.jsyn.data.SegmentedEnvelope;

/**
 * The (duration, value) points of a segmented envelope, with its sustain and release loops, as an
 * editor changes them. A loop whose begin is negative is not set. Each change marks the points
 * dirty until they are copied into an envelope.
 */
public class EnvelopePoints {
	private final ArrayList<double[]> points = new ArrayList<double[]>();
	private String name;
	private int sustainBegin = -1;
	private int sustainEnd = -1;
	private int releaseBegin = -1;
	private int releaseEnd = -1;
	private boolean dirty = true;

	public void setName(String name) {
		this.name = name;
	}

	public int size() {
		return points.size();
	}

	/** @return the point as {duration, value} */
	public double[] getPoint(int index) {
		return points.get(index);
	}

	public void add(double duration, double value) {
		insert(points.size(), duration, value);
	}

	public void insert(int index, double duration, double value) {
		points.add(index, new double[] { duration, value });
		dirty = true;
	}

	public void setPoint(int index, double duration, double value) {
		points.set(index, new double[] { duration, value });
		dirty = true;
	}

	public void removePoint(int index) {
		points.remove(index);
		dirty = true;
	}

	public void clear() {
		points.clear();
		dirty = true;
	}

	public void setSustainLoop(int begin, int end) {
		sustainBegin = begin;
		sustainEnd = end;
		dirty = true;
	}

	public int getSustainBegin() {
		return sustainBegin;
	}

	public int getSustainEnd() {
		return sustainEnd;
	}

	public void setReleaseLoop(int begin, int end) {
		releaseBegin = begin;
		releaseEnd = end;
		dirty = true;
	}

	public int getReleaseBegin() {
		return releaseBegin;
	}

	public int getReleaseEnd() {
		return releaseEnd;
	}

	/** Copy the points and loops into the envelope, which must have room for them. */
	public void updateEnvelope(SegmentedEnvelope envelope) {
		double[] data = new double[points.size() * 2];
		for (int i = 0; i < points.size(); i++) {
			data[i * 2] = points.get(i)[0];
			data[i * 2 + 1] = points.get(i)[1];
		}
		envelope.write(0, data, 0, points.size());
		envelope.setNumFrames(points.size());
		envelope.setSustainBegin(sustainBegin);
		envelope.setSustainEnd(sustainEnd);
		envelope.setReleaseBegin(releaseBegin);
		envelope.setReleaseEnd(releaseEnd);
		dirty = false;
	}

	public void updateEnvelopeIfDirty(SegmentedEnvelope envelope) {
		if (dirty) {
			updateEnvelope(envelope);
		}
	}
}
