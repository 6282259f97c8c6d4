/* Stand-in for the softsynth class of this name: the tracks of a piece (see README). */
package com.softsynth.score;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of a piece. A bean, so XMLEncoder saves it with its tracks and their notes.
 */
public class Score {
	private List<ScoreTrack<?>> elements = new ArrayList<ScoreTrack<?>>();

	public void add(ScoreTrack<?> track) {
		elements.add(track);
	}

	public List<ScoreTrack<?>> getElements() {
		return elements;
	}

	public void setElements(List<ScoreTrack<?>> elements) {
		this.elements = elements;
	}
}
