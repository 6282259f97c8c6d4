/* Stand-in for the JSyn class of this name: hands out voices to notes by tag (see README). */
package com.jsyn.util;

import java.util.Arrays;

import com.jsyn.unitgen.UnitVoice;
import com.softsynth.shared.time.TimeStamp;

/**
 * Gives each note, known by its tag (eg. a MIDI pitch), a voice of its own. A note that is
 * already playing keeps its voice; otherwise the voice that has been off the longest is taken,
 * and when all are on, the oldest note loses its voice.
 */
public class VoiceAllocator {
	private final UnitVoice[] voices;
	private final int[] tags;
	private final boolean[] on;
	/** When each voice last started or ended a note, as a count of events. */
	private final long[] ages;
	private long age;

	public VoiceAllocator(UnitVoice[] voices) {
		this.voices = voices;
		tags = new int[voices.length];
		on = new boolean[voices.length];
		ages = new long[voices.length];
		Arrays.fill(tags, -1);
	}

	/** Index of the voice holding the tag, or -1. */
	private int find(int tag) {
		for (int i = 0; i < voices.length; i++) {
			if (tags[i] == tag) {
				return i;
			}
		}
		return -1;
	}

	/** Index of the voice for the tag: its own, else the longest off, else the oldest on. */
	private synchronized int allocate(int tag) {
		int index = find(tag);
		if (index < 0) {
			for (int i = 0; i < voices.length; i++) {
				if (index < 0 || (on[i] == on[index] ? ages[i] < ages[index] : !on[i])) {
					index = i;
				}
			}
			tags[index] = tag;
		}
		on[index] = true;
		ages[index] = ++age;
		return index;
	}

	public void noteOn(int tag, double frequency, double amplitude, TimeStamp timeStamp) {
		voices[allocate(tag)].noteOn(frequency, amplitude, timeStamp);
	}

	public synchronized void noteOff(int tag, TimeStamp timeStamp) {
		int index = find(tag);
		if (index >= 0 && on[index]) {
			on[index] = false;
			ages[index] = ++age;
			voices[index].noteOff(timeStamp);
		}
	}
}
