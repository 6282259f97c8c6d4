/* Stand-in for the softsynth class of this name: a list of notes for one instrument (see README). */
package com.softsynth.score;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes of one part of a score and the instrument that plays them. The notes are a bean
 * property, so XMLEncoder saves them; the instrument is not saved.
 */
public class ScoreTrack<N extends ScoreNote> {
	private List<N> notes = new ArrayList<N>();
	private ScoreInstrument instrument;

	public void add(N note) {
		notes.add(note);
	}

	public List<N> getNotes() {
		return notes;
	}

	public void setNotes(List<N> notes) {
		this.notes = notes;
	}

	public void setInstrument(ScoreInstrument instrument) {
		this.instrument = instrument;
	}

	/** Play one note through the instrument; the ScorePlayer calls it ahead of the note's time. */
	public void play(ScoreNote note, double time) {
		instrument.play(note, time);
	}
}
