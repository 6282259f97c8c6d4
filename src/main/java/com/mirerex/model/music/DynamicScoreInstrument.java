package com.mirerex.model.music;

import com.jsyn.util.VoiceAllocator;
import com.softsynth.compose.swing.BasicScoreInstrument;
import com.softsynth.score.ScoreClock;
import com.softsynth.score.ScoreInstrument;
import com.softsynth.score.ScoreNote;

/**
 * Plays each DynamicNote at its frequency on a voice of its own, for its onTime in seconds.
 */
public class DynamicScoreInstrument extends BasicScoreInstrument implements ScoreInstrument {
	private static final double AMPLITUDE = 0.25;
	/** Each note played gets a new index, so notes at the same time get different voices. */
	private int noteIndex;

	public DynamicScoreInstrument(ScoreClock clock, VoiceAllocator allocator) {
		super(clock, allocator);
	}

	public void play(ScoreNote note, double time) {
		double frequency = ((DynamicNote) note).getFrequency();
		noteOn(++noteIndex, frequency, AMPLITUDE, time);
		noteOff(noteIndex, frequency, AMPLITUDE, time + note.getOnTime());
	}
}
