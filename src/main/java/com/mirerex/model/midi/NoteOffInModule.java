/*
 * Registers the inherited receiver for note-off events, so the outputs fire when a key is
 * released.
 */
package com.mirerex.model.midi;

public class NoteOffInModule extends NoteInModule {
	public NoteOffInModule() {
		super();
		MidiEngine.getInstance().addNoteOffReceiver(mReceiver);
	}

}
