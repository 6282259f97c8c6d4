/*
 * Base for the note modules: its receiver turns each note event into channel, amplitude and pitch
 * outputs, and removedFromPatch drops it from both note lists. Subclasses decide whether it
 * listens to note on or note off.
 */
package com.mirerex.model.midi;

import com.mirerex.plugin.OutputDoubleJack;

public class NoteInModule extends MidiInputModule {
	private OutputDoubleJack mPitch;
	private OutputDoubleJack mAmplitude;
	private OutputDoubleJack mChannel;

	public NoteInModule() {
		super("Receive MIDI note messages if open.");
		mPitch = new OutputDoubleJack(this, "pitch");
		mAmplitude = new OutputDoubleJack(this, "amplitude");
		mChannel = new OutputDoubleJack(this, "channel");
	}

	/**
	 * Field initializers run before this class's constructor body and thus before the subclass
	 * constructors that register this receiver.
	 */
	MidiEngine.NoteReceiver mReceiver = new MidiEngine.NoteReceiver() {
		@Override
		public void onNote(int ch, int pitch, int velocity) {
			System.out.println("NoteInModule: ch = " + ch + ", p = " + pitch + ", vel = " + velocity);
			passDoubleMessage(ch, mChannel);
			// Velocity 0–127 becomes velocity/128, so 100 gives 0.78125; outputs fire in the order
			// channel, amplitude, pitch.
			double amplitude = velocity * (1.0 / 128);
			System.out.println("NoteInModule: ch = " + ch + ", p = " + pitch + ", vel = " + velocity
					+ ", amp = " + amplitude);
			passDoubleMessage(amplitude, mAmplitude);
			passDoubleMessage(pitch, mPitch);
		}

	};

	@Override
	public void kick() {
	}

	@Override
	public void removedFromPatch() {
		// A deleted module no longer hears MIDI.
		MidiEngine.getInstance().removeNoteReceiver(mReceiver);
		super.removedFromPatch();
	}
}
