/* Stand-in for the softsynth class of this name: plays a score on a thread of its own (see README). */
package com.softsynth.score;

/**
 * Plays a score with a ScorePlayer in the background until it ends or is stopped.
 */
public class ScoreThread {
	private final Score score;
	private Thread thread;

	public ScoreThread(Score score) {
		this.score = score;
	}

	public void start(final ScorePlayer player, final double startTime) {
		thread = new Thread("ScoreThread") {
			public void run() {
				try {
					player.play(score, startTime);
				} catch (InterruptedException e) {
					// stopped
				}
			}
		};
		thread.start();
	}

	/** Stop playing; returns when no more notes will be played. */
	public void stop() {
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
