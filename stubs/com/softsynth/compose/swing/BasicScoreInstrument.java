/* Stand-in for the softsynth class of this name: plays notes on allocated voices (see README). */
package com.softsynth.compose.swing;

import com.jsyn.util.VoiceAllocator;
import com.softsynth.score.ScoreClock;
import com.softsynth.shared.time.TimeStamp;

/**
 * Starts and ends notes, known by their index, on the voices of an allocator at score times. The
 * clock's score time is the synthesizer's time, so the times go to the voices as they are.
 */
public class BasicScoreInstrument {
	private final VoiceAllocator allocator;

	public BasicScoreInstrument(ScoreClock clock, VoiceAllocator allocator) {
		this.allocator = allocator;
	}

	public void noteOn(int noteIndex, double frequency, double amplitude, double time) {
		allocator.noteOn(noteIndex, frequency, amplitude, new TimeStamp(time));
	}

	public void noteOff(int noteIndex, double frequency, double amplitude, double time) {
		allocator.noteOff(noteIndex, new TimeStamp(time));
	}
}
