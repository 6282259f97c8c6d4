/* Stand-in for the softsynth class of this name: a note of a score track (see README). */
package com.softsynth.score;

/**
 * A note that starts at a time in beats and sounds for its duration.
 */
public abstract class ScoreNote {
	private final double duration;

	public ScoreNote(double duration) {
		this.duration = duration;
	}

	/** Start of the note in beats. */
	public abstract double getTime();

	/** How long the note sounds. */
	public double getOnTime() {
		return duration;
	}
}
