/* Stand-in for the JSyn class of this name: finds MIDI devices through javax.sound.midi (see README). */
package com.jsyn.devices.javasound;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

public class MidiDeviceTools {
	/**
	 * @return the first MIDI device that has transmitters and is neither a sequencer nor a
	 *         synthesizer, or null when there is none; the device is not opened
	 */
	public static MidiDevice findKeyboard() {
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			try {
				MidiDevice device = MidiSystem.getMidiDevice(info);
				if (!(device instanceof Sequencer) && !(device instanceof Synthesizer)
						&& device.getMaxTransmitters() != 0) {
					return device;
				}
			} catch (MidiUnavailableException e) {
				// this device cannot be had, try the next one
			}
		}
		return null;
	}
}
