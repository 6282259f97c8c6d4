package com.mirerex.tools;

import com.mirerex.plugin.WireTime;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.TreeMap;

/**
 * Objects kept in order of their time; objects with the same time come out in the order they
 * were added. The methods lock the queue itself, the same monitor that the engine waits on.
 *
 */
public class ScheduledQueue {
	private final TreeMap<Double, ArrayDeque<Entry>> entries = new TreeMap<Double, ArrayDeque<Entry>>();

	private static class Entry {
		final WireTime time;
		final Object object;

		Entry(WireTime time, Object object) {
			this.time = time;
			this.object = object;
		}
	}

	public synchronized void add(WireTime time, Object object) {
		entries.computeIfAbsent(time.getTime(), t -> new ArrayDeque<Entry>()).add(new Entry(time, object));
	}

	public synchronized boolean isEmpty() {
		return entries.isEmpty();
	}

	/** Time of the earliest object, or null when empty. */
	public synchronized WireTime getNextTime() {
		return entries.isEmpty() ? null : entries.firstEntry().getValue().peek().time;
	}

	/**
	 * Removes and returns the earliest object if its time is not later than the given time,
	 * else returns null.
	 */
	public synchronized Object removeNext(WireTime time) {
		Map.Entry<Double, ArrayDeque<Entry>> first = entries.firstEntry();
		if ((first == null) || (first.getKey() > time.getTime())) {
			return null;
		}
		Entry entry = first.getValue().poll();
		if (first.getValue().isEmpty()) {
			entries.remove(first.getKey());
		}
		return entry.object;
	}
}
