/* Stand-in for the softsynth interface of this name: what plays the notes of a track (see README). */
package com.softsynth.score;

public interface ScoreInstrument {
	/** Play the note, starting at the time on the clock, in seconds. */
	void play(ScoreNote note, double time);
}
