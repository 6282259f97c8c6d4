/* Stand-in for the softsynth class of this name: score time from a synthesizer (see README). */
package com.softsynth.score;

import com.jsyn.Synthesizer;

/**
 * Score time is the synthesizer's time, so notes can be timed for its voices.
 */
public class JSynScoreClock implements ScoreClock {
	private final Synthesizer synth;

	public JSynScoreClock(Synthesizer synth) {
		this.synth = synth;
	}

	public double getScoreTime() {
		return synth.getCurrentTime();
	}
}
