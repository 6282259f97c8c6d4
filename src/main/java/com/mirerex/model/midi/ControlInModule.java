/*
 * Passes every MIDI control change, from any channel and controller, to the channel, value and
 * index output jacks. Its receiver is registered with the shared MidiEngine in the constructor and
 * removed when the module leaves the patch.
 */
package com.mirerex.model.midi;

import com.mirerex.plugin.OutputDoubleJack;

public class ControlInModule extends MidiInputModule {
	private OutputDoubleJack mIndex;
	private OutputDoubleJack mValue;
	private OutputDoubleJack mChannel;

	public ControlInModule() {
		super("Receive MIDI Control Change messages if open.");
		mIndex = new OutputDoubleJack(this, "index");
		mValue = new OutputDoubleJack(this, "value");
		mChannel = new OutputDoubleJack(this, "channel");

		// mReceiver is a field initializer, which runs before this constructor body, so it is
		// already set here.
		MidiEngine.getInstance().addControlChangeReceiver(mReceiver);

	}

	MidiEngine.ControlChangeReceiver mReceiver = new MidiEngine.ControlChangeReceiver() {
		@Override
		public void onControlChange(int channel, int index, int value) {
			// Outputs fire in the order channel, value, index; the value 0–127 becomes value/128,
			// so 64 gives 0.5.
			passDoubleMessage(channel, mChannel);
			double normalized = value * (1.0 / 128);
			passDoubleMessage(normalized, mValue);
			passDoubleMessage(index, mIndex);
		}
	};

	@Override
	public void kick() {
	}

	@Override
	public void removedFromPatch() {
		// A deleted module no longer hears MIDI.
		MidiEngine.getInstance().removeControlChangeReceiver(mReceiver);
		super.removedFromPatch();
	}
}
