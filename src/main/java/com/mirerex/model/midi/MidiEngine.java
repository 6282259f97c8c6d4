/*
 * Connects Java Sound MIDI input to patch modules through one shared instance. start takes the
 * system default transmitter, or else a keyboard found by MidiDeviceTools and opened here, and
 * points it at an internal Receiver. Each message's bytes go to a JSyn MessageParser subclass,
 * which calls every registered note-on, note-off or control-change receiver. The
 * CopyOnWriteArrayList lists let modules add or remove themselves while a message is being
 * delivered. stop closes what start opened, and reset runs the two in turn.
 */
package com.mirerex.model.midi;

import com.jsyn.devices.javasound.MidiDeviceTools;
import com.jsyn.midi.MessageParser;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

public class MidiEngine {
	public interface NoteReceiver {
		void onNote(int ch, int pitch, int velocity);
	}

	public interface ControlChangeReceiver {
		void onControlChange(int ch, int index, int value);
	}

	private static MidiEngine instance;
	private CopyOnWriteArrayList<NoteReceiver> mNoteOnReceivers = new CopyOnWriteArrayList<NoteReceiver>();
	private CopyOnWriteArrayList<NoteReceiver> mNoteOffReceivers = new CopyOnWriteArrayList<NoteReceiver>();
	private CopyOnWriteArrayList<ControlChangeReceiver> mControlChangeReceivers = new CopyOnWriteArrayList<ControlChangeReceiver>();
	/**
	 * One parser is built with the engine and reused for every incoming message.
	 */
	private EngineParser mParser = new EngineParser();

	private class EngineParser extends MessageParser {

		@Override
		public void noteOn(int ch, int pitch, int velocity) {
			// Receivers run on whichever thread calls EngineReceiver.send, one after another in
			// the order they were added.
			for (NoteReceiver receiver : mNoteOnReceivers) {
				receiver.onNote(ch, pitch, velocity);
			}
		}

		@Override
		public void noteOff(int ch, int pitch, int velocity) {
			for (NoteReceiver receiver : mNoteOffReceivers) {
				receiver.onNote(ch, pitch, velocity);
			}
		}

		@Override
		public void controlChange(int ch, int index, int value) {
			for (ControlChangeReceiver receiver : mControlChangeReceivers) {
				receiver.onControlChange(ch, index, value);
			}
		}

	}

	public static MidiEngine getInstance() {
		if (instance == null) {
			instance = new MidiEngine();
		}
		return instance;
	}

	/**
	 * Set only when the keyboard fallback was used, so that stop can close the device it opened.
	 */
	private MidiDevice mKeyboard;
	private Receiver mReceiver = new EngineReceiver();
	private Transmitter mTransmitter;

	private MidiEngine() {
	}

	Transmitter getTransmitter() throws MidiUnavailableException {
		// Try to open default transmitter.
		Transmitter transmitter = null;
		try {
			// Only this lookup is caught; a MidiUnavailableException from opening the keyboard
			// goes to start, which prints it. Null is returned when no keyboard is found.
			transmitter = MidiSystem.getTransmitter();
			System.out.println("Default MIDI transmitter found.");
		} catch (MidiUnavailableException e) {
			System.out.println("Default MIDI transmitter not specified.");
			// If no default then look for a keyboard.
			mKeyboard = MidiDeviceTools.findKeyboard();
			if (mKeyboard != null) {
				System.out.println("Found MIDI keyboard: "
						+ mKeyboard.getDeviceInfo().getDescription());
				mKeyboard.open();
				transmitter = mKeyboard.getTransmitter();
			}
		}
		return transmitter;
	}

	public void start() {
		try {
			mTransmitter = getTransmitter();
			if (mTransmitter != null) {
				// From here on, every message from the transmitter reaches EngineReceiver.send.
				mTransmitter.setReceiver(mReceiver);
			} else {
				System.out.println("Could not find a transmitter, eg. a keyboard.");
			}
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		// Both fields are nulled after closing, so calling stop twice does nothing more and start
		// can open them again.
		if (mTransmitter != null) {
			mTransmitter.close();
			System.out.println("Closed MIDI transmitter.");
			mTransmitter = null;
		}
		if (mKeyboard != null) {
			mKeyboard.close();
			System.out.println("Closed MIDI keyboard.");
			mKeyboard = null;
		}
	}

	public void reset() {
		stop();
		start();
	}

	private class EngineReceiver implements Receiver {
		@Override
		public void send(MidiMessage message, long timeStamp) {
			byte[] bytes = message.getMessage();
			// The timestamp is dropped; the parser sees only the raw message bytes.
			mParser.parse(bytes);
		}

		@Override
		public void close() {
		}
	}

	public void addNoteOnReceiver(NoteReceiver receiver) {
		// The list keeps duplicates, so a receiver added twice is called twice per message, and
		// one remove drops one copy.
		mNoteOnReceivers.add(receiver);
	}

	public void addNoteOffReceiver(NoteReceiver receiver) {
		mNoteOffReceivers.add(receiver);
	}

	public void addControlChangeReceiver(ControlChangeReceiver receiver) {
		mControlChangeReceivers.add(receiver);
	}

	/** Stops sending notes to a receiver, whether it was added for note on or note off. */
	public void removeNoteReceiver(NoteReceiver receiver) {
		mNoteOnReceivers.remove(receiver);
		mNoteOffReceivers.remove(receiver);
	}

	public void removeControlChangeReceiver(ControlChangeReceiver receiver) {
		mControlChangeReceivers.remove(receiver);
	}
}
