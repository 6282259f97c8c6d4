/* Stand-in for the softsynth class of this name: plays a score in time (see README). */
package com.softsynth.score;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Plays the notes of all tracks of a score in time order. A note at beat b starts at
 * startTime + b * SECONDS_PER_BEAT and goes to its track the advance before that. Notes that start
 * before the chase time are skipped, and playing ends with the last note not after the stop time.
 */
public class ScorePlayer {
	/** 120 beats per minute. */
	private static final double SECONDS_PER_BEAT = 0.5;
	/** Start times are sums of the same offsets in another order, so they may differ by a rounding. */
	private static final double ROUNDING = 1.0E-9;
	private final ScoreClock clock;
	private double advance;
	private double chaseUntil;
	private double stopAfter = Double.MAX_VALUE;

	public ScorePlayer(ScoreClock clock) {
		this.clock = clock;
	}

	public void setAdvance(double advance) {
		this.advance = advance;
	}

	public void setChaseUntil(double chaseUntil) {
		this.chaseUntil = chaseUntil;
	}

	public void setStopAfter(double stopAfter) {
		this.stopAfter = stopAfter;
	}

	/** Play the score; returns when the last note has gone to its track. */
	public void play(Score score, double startTime) throws InterruptedException {
		record Event(ScoreTrack<?> track, ScoreNote note, double time) {
		}
		List<Event> events = new ArrayList<Event>();
		for (ScoreTrack<?> track : score.getElements()) {
			for (ScoreNote note : track.getNotes()) {
				double time = startTime + note.getTime() * SECONDS_PER_BEAT;
				if (time > chaseUntil - ROUNDING && time < stopAfter + ROUNDING) {
					events.add(new Event(track, note, time));
				}
			}
		}
		events.sort(Comparator.comparingDouble(Event::time));
		for (Event event : events) {
			long wait = Math.round((event.time() - advance - clock.getScoreTime()) * 1000);
			if (wait > 0) {
				Thread.sleep(wait);
			}
			event.track().play(event.note(), event.time());
		}
	}
}
