/* Stand-in for the JSyn class of this name: MIDI bytes to callbacks (see README). */
package com.jsyn.midi;

/**
 * Parses the bytes of a MIDI message and calls the method for its kind. Subclasses override the
 * methods they need. A note on with velocity 0 is a note off, as MIDI defines it.
 */
public class MessageParser {
	private static final int NOTE_OFF = 0x80;
	private static final int NOTE_ON = 0x90;
	private static final int CONTROL_CHANGE = 0xB0;

	public void parse(byte[] message) {
		int status = message[0] & 0xFF;
		int channel = status & 0x0F;
		switch (status & 0xF0) {
		case NOTE_ON:
			int velocity = message[2] & 0x7F;
			if (velocity == 0) {
				noteOff(channel, message[1] & 0x7F, velocity);
			} else {
				noteOn(channel, message[1] & 0x7F, velocity);
			}
			break;
		case NOTE_OFF:
			noteOff(channel, message[1] & 0x7F, message[2] & 0x7F);
			break;
		case CONTROL_CHANGE:
			controlChange(channel, message[1] & 0x7F, message[2] & 0x7F);
			break;
		default: // other messages are not used
			break;
		}
	}

	public void noteOn(int channel, int pitch, int velocity) {
	}

	public void noteOff(int channel, int pitch, int velocity) {
	}

	public void controlChange(int channel, int index, int value) {
	}
}
