package com.mirerex.model.music;

import com.softsynth.score.ScoreNote;
import com.softsynth.score.ScoreTrack;

/**
 * The score program's track of DynamicNotes. While it plays, it shows its editor the note being
 * played.
 */
public class DynamicTrack extends ScoreTrack<DynamicNote> {
	private DynamicIntonationEditor editor;

	/** Order the notes by time; notes at the same time keep their order. */
	public void sortByTime() {
		getNotes().sort(DynamicNote::compareTo);
	}

	void setEditor(DynamicIntonationEditor editor) {
		this.editor = editor;
	}

	@Override
	public void play(ScoreNote note, double time) {
		super.play(note, time);
		if (editor != null) {
			editor.elementPlayed((DynamicNote) note);
		}
	}
}
