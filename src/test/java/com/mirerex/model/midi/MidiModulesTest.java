/*
 * Tests the midi bundle's modules by feeding them from the test keyboard rather than hardware.
 * Provider hands out the single static KEYBOARD, and each time the engine asks that keyboard for a
 * transmitter, the keyboard keeps it; the receiver the engine then sets on it is where send()
 * delivers ShortMessages. Each test adds modules with add(), pushes messages with send() and reads
 * output jacks with out() right away, with no wait. The first test relies on the keyboard being
 * open with a receiver set when a test starts.
 */
package com.mirerex.model.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mirerex.model.EngineTest;
import com.mirerex.model.MirerexLoader;
import com.mirerex.model.MirerexSaver;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.OutputDoubleJack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;

/**
 * The midi bundle's modules fed by a keyboard of the tests' own, which MidiEngine finds through
 * the MidiDeviceProvider listed in META-INF/services.
 */
public class MidiModulesTest extends EngineTest {
	/**
	 * Shared by all tests and by Provider, so its fields carry over between tests; transmitter
	 * always holds the latest one handed out.
	 */
	static final Keyboard KEYBOARD = new Keyboard();

	/** A keyboard that hands out a transmitter only while it is open. */
	static class Keyboard implements MidiDevice {
		/**
		 * The anonymous subclass is needed because the MidiDevice.Info constructor is protected.
		 */
		final Info info = new Info("Test Keyboard", "tests", "keyboard of the tests", "1") {
		};
		boolean open;
		Transmitter transmitter;
		boolean transmitterClosed;

		public Info getDeviceInfo() { return info; }
		public void open() { open = true; }
		public void close() { open = false; }
		public boolean isOpen() { return open; }
		public long getMicrosecondPosition() { return -1; }
		public int getMaxReceivers() { return 0; }
		/**
		 * -1 means no limit in javax.sound.midi; any value other than 0 keeps
		 * MidiDeviceTools.findKeyboard from skipping this device.
		 */
		public int getMaxTransmitters() { return -1; }
		public Receiver getReceiver() throws MidiUnavailableException { throw new MidiUnavailableException(); }
		public List<Receiver> getReceivers() { return Collections.emptyList(); }
		public List<Transmitter> getTransmitters() { return Collections.emptyList(); }

		/**
		 * Refuses while closed, so the engine must open the device before asking for a
		 * transmitter.
		 */
		public Transmitter getTransmitter() throws MidiUnavailableException {
			if (!open) {
				throw new MidiUnavailableException("keyboard not open");
			}
			// Cleared on each new transmitter, so the flag tells only whether the latest one was
			// closed.
			transmitterClosed = false;
			return transmitter = new Transmitter() {
				private Receiver receiver;
				public void setReceiver(Receiver r) { receiver = r; }
				public Receiver getReceiver() { return receiver; }
				// Only raises the flag; the receiver stays set.
				public void close() { transmitterClosed = true; }
			};
		}
	}

	public static class Provider extends MidiDeviceProvider {
		public MidiDevice.Info[] getDeviceInfo() { return new MidiDevice.Info[] { KEYBOARD.info }; }
		/**
		 * Answers with the same keyboard whatever info is asked for.
		 */
		public MidiDevice getDevice(MidiDevice.Info info) { return KEYBOARD; }
	}

	/**
	 * Requires a transmitter to have been handed out and given a receiver. The timestamp -1 means
	 * "no timestamp" in javax.sound.midi.
	 */
	private static void send(int command, int channel, int data1, int data2) throws Exception {
		KEYBOARD.transmitter.getReceiver().send(new ShortMessage(command, channel, data1, data2), -1);
	}

	/**
	 * The add command is queued and then drained, so the new module exists before it is taken as
	 * the last entry of the top patch.
	 */
	private MirerexModule add(String type) throws Exception {
		engine.sendAddModule(MidiBundle.getInstance(), topPatch, type);
		engine.drainCommandQueue(500);
		MirerexModule[] modules = topPatch.getPatchModule().getModules();
		return modules[modules.length - 1];
	}

	/**
	 * Throws ClassCastException if the named jack is not an OutputDoubleJack.
	 */
	private static double out(MirerexModule module, String jack) {
		return ((OutputDoubleJack) module.getJackByName(jack)).getValue();
	}

	@Test
	public void startOpensAndStopClosesTheKeyboard() {
		assertTrue(KEYBOARD.isOpen());
		assertNotNull(KEYBOARD.transmitter.getReceiver());
		engine.stop();
		assertFalse(KEYBOARD.isOpen());
		assertTrue(KEYBOARD.transmitterClosed);
	}

	@Test
	public void ccInSendsChannelIndexAndValue() throws Exception {
		MirerexModule ccIn = add("ccIn");
		send(ShortMessage.CONTROL_CHANGE, 3, 7, 64);
		assertEquals(3, out(ccIn, "channel"), 0);
		assertEquals(7, out(ccIn, "index"), 0);
		// The value byte is divided by 128: 64 / 128 = 0.5.
		assertEquals(0.5, out(ccIn, "value"), 0);
		send(ShortMessage.CONTROL_CHANGE, 3, 7, 127);
		// 127 gives 127/128, so the value output never reaches 1.
		assertEquals(127.0 / 128, out(ccIn, "value"), 0);
	}

	@Test
	public void ccInAutoFollowsTheFirstControlKeepsItAndResets() throws Exception {
		MirerexModule auto = add("ccInAuto");
		InputDoubleJack in = (InputDoubleJack) auto.getJackByName("in");
		in.setMin(100);
		in.setMax(1100);
		OutputDoubleJack value = (OutputDoubleJack) auto.getJackByName("value");
		// The first control seen is chosen. Its value maps onto the in jack's range: 64 / 128 =
		// 0.5, and 100 + 0.5 * (1100 - 100) = 600.
		send(ShortMessage.CONTROL_CHANGE, 2, 10, 64);
		// The output is labelled channel:index of the control it follows.
		assertEquals("2:10", value.getDefaultText());
		assertEquals(600, value.getValue(), 0);
		send(ShortMessage.CONTROL_CHANGE, 2, 11, 0);
		send(ShortMessage.CONTROL_CHANGE, 5, 10, 0);
		// Another index on the same channel, or the same index on another channel, leaves the
		// value unchanged.
		assertEquals(600, value.getValue(), 0);

		// A saved patch keeps the choice.
		MirerexSaver saver = topPatch.createMirerexSaver();
		topPatch.saveTop(saver);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		saver.render(new StreamResult(bytes));
		topPatch.clear();
		MirerexLoader loader = topPatch.createMirerexLoader();
		loader.parse(new ByteArrayInputStream(bytes.toByteArray()));
		topPatch.loadTopPatch(loader);
		engine.drainCommandQueue(500);
		// clear() emptied the patch, so the reloaded module is the only one, at index 0.
		auto = topPatch.getPatchModule().getModules()[0];
		value = (OutputDoubleJack) auto.getJackByName("value");
		assertEquals("2:10", value.getDefaultText());
		send(ShortMessage.CONTROL_CHANGE, 3, 4, 64);
		// The reloaded output starts at 0 and still ignores controls other than 2:10.
		assertEquals(0, value.getValue(), 0);
		send(ShortMessage.CONTROL_CHANGE, 2, 10, 32);
		// The saved range is kept: 32 / 128 = 0.25, and 100 + 0.25 * 1000 = 350.
		assertEquals(350, value.getValue(), 0);

		auto.reset();
		// After reset nothing is chosen, and the label falls back to the jack's name.
		assertEquals("value", value.getDefaultText());
		send(ShortMessage.CONTROL_CHANGE, 3, 4, 0);
		assertEquals("3:4", value.getDefaultText());
		// The next control is chosen; value 0 maps to the bottom of the range, 100.
		assertEquals(100, value.getValue(), 0);
	}

	@Test
	public void noteOnInAndNoteOffInSendChannelAmplitudeAndPitch() throws Exception {
		MirerexModule on = add("noteOnIn");
		MirerexModule off = add("noteOffIn");
		send(ShortMessage.NOTE_ON, 1, 60, 64);
		assertEquals(1, out(on, "channel"), 0);
		// The velocity is scaled like a control value: 64 / 128 = 0.5.
		assertEquals(0.5, out(on, "amplitude"), 0);
		assertEquals(60, out(on, "pitch"), 0);
		// The note-off module is untouched by a note on.
		assertEquals(0, out(off, "pitch"), 0);
		send(ShortMessage.NOTE_OFF, 9, 62, 32);
		assertEquals(9, out(off, "channel"), 0);
		// 32 / 128 = 0.25.
		assertEquals(0.25, out(off, "amplitude"), 0);
		assertEquals(62, out(off, "pitch"), 0);
		// A note on with velocity 0 is a note off.
		send(ShortMessage.NOTE_ON, 1, 64, 0);
		assertEquals(64, out(off, "pitch"), 0);
		// The zero-velocity note on reached only the note-off module; noteOnIn keeps pitch 60.
		assertEquals(60, out(on, "pitch"), 0);
	}
}
