/*
 * Registers the inherited receiver for note-on events, so the outputs fire when a key is pressed.
 */
package com.mirerex.model.midi;

public class NoteOnInModule extends NoteInModule {
	public NoteOnInModule() {
		super();
		MidiEngine.getInstance().addNoteOnReceiver(mReceiver);
	}
}
