/* Stand-in for the softsynth interface of this name: the time that scores are played by (see README). */
package com.softsynth.score;

public interface ScoreClock {
	/** The time now, in seconds. */
	double getScoreTime();
}
