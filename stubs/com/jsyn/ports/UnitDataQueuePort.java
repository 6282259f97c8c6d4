/* Stand-in for the JSyn class of this name: a queue of blocks of sequential data (see README). */
package com.jsyn.ports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jsyn.data.SequentialDataCommon;
import com.softsynth.shared.time.TimeStamp;

/**
 * The port through which a reader or writer unit takes its data: blocks of frames are queued in
 * order, and a loop block repeats until another block follows it. Nothing is played, so blocks
 * stay queued until cleared.
 */
public class UnitDataQueuePort extends UnitPort {
	private final List<QueuedBlock> queue = new ArrayList<QueuedBlock>();

	/** A run of frames of some data waiting in the queue. */
	public static class QueuedBlock {
		public final SequentialDataCommon data;
		public final int startFrame;
		public final int numFrames;
		public final boolean loop;

		QueuedBlock(SequentialDataCommon data, int startFrame, int numFrames, boolean loop) {
			this.data = data;
			this.startFrame = startFrame;
			this.numFrames = numFrames;
			this.loop = loop;
		}
	}

	public UnitDataQueuePort(String name) {
		super(1, name);
	}

	/** Queue all of the data. */
	public void queue(SequentialDataCommon data) {
		queue(data, 0, data.getNumFrames());
	}

	public synchronized void queue(SequentialDataCommon data, int startFrame, int numFrames) {
		if (numFrames > 0) {
			queue.add(new QueuedBlock(data, startFrame, numFrames, false));
		}
	}

	public synchronized void queueLoop(SequentialDataCommon data, int startFrame, int numFrames) {
		if (numFrames > 0) {
			queue.add(new QueuedBlock(data, startFrame, numFrames, true));
		}
	}

	/**
	 * Queue the ON portion: the frames before the sustain loop, then the loop. Without a sustain
	 * loop, all of the data.
	 */
	public void queueOn(SequentialDataCommon data) {
		int begin = data.getSustainBegin();
		if (begin < 0) {
			queue(data);
		} else {
			queue(data, 0, begin);
			queueLoop(data, begin, data.getSustainEnd() - begin + 1);
		}
	}

	/**
	 * Queue the OFF portion: the frames after the sustain loop, looping the release loop if it
	 * lies there. Without a sustain loop the ON portion held everything, so nothing is queued.
	 */
	public void queueOff(SequentialDataCommon data) {
		if (data.getSustainBegin() < 0) {
			return;
		}
		int from = data.getSustainEnd() + 1;
		int releaseBegin = data.getReleaseBegin();
		if (releaseBegin >= from) {
			queue(data, from, releaseBegin - from);
			queueLoop(data, releaseBegin, data.getReleaseEnd() - releaseBegin + 1);
		} else {
			queue(data, from, data.getNumFrames() - from);
		}
	}

	/** Nothing is scheduled: queued at once. */
	public void queueOn(SequentialDataCommon data, TimeStamp timeStamp) {
		queueOn(data);
	}

	/** Nothing is played, so the unit never reaches the end of the data and autoStop has no effect. */
	public void queueOff(SequentialDataCommon data, boolean autoStop, TimeStamp timeStamp) {
		queueOff(data);
	}

	/** Drop everything that is queued. */
	public synchronized void clear() {
		queue.clear();
	}

	/** The blocks now queued, oldest first. */
	public synchronized List<QueuedBlock> getQueuedBlocks() {
		return Collections.unmodifiableList(new ArrayList<QueuedBlock>(queue));
	}
}
