/*
 * Checks jsyn bundle modules against the JSyn objects behind them. Each module is added through
 * the engine, and its unit generator's ports, connections, values and data queues are compared
 * with its jacks. The helpers add modules from this bundle, pass any message and drain, map a jack
 * to its synth port, and collect Swing components of a type from a tree. Some tests drive editors
 * and views directly: they click boxes, dispatch mouse presses and paint knobs into images. One
 * test reaches private fields by reflection to inspect a note player's voice, and saved patches
 * are reloaded into a fresh presenter to check what the XML keeps.
 */
package com.mirerex.model.jsyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jsyn.instruments.SubtractiveSynthVoice;
import com.jsyn.ports.UnitDataQueuePort;
import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;
import com.jsyn.ports.UnitPort;
import com.jsyn.swing.RotaryController;
import com.jsyn.unitgen.EnvelopeDAHDSR;
import com.jsyn.unitgen.InterpolatingDelay;
import com.jsyn.unitgen.UnitGenerator;
import com.mirerex.model.EngineTest;
import com.mirerex.model.core.CoreBundle;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.ModuleInfo;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.PatchMessage;
import com.mirerex.plugin.PatchMessageDouble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.Test;

/**
 * The jsyn bundle's modules, made by the bundle and wired through the engine as the patch editor
 * does, checked on the ports, connections and queued data of the stand-in synthesis engine.
 */
public class JSynModulesTest extends EngineTest {
	/**
	 * The bundle instance that every single-argument add uses.
	 */
	private final JSynBundle bundle = JSynBundle.getInstance();

	private ModulePresenter add(String type) throws Exception {
		return add(bundle, type);
	}

	/**
	 * Passes any PatchMessage, not only doubles, to the named jack and drains at once, so the
	 * effect is visible when this returns.
	 */
	private void send(MirerexModule module, String input, PatchMessage message) throws Exception {
		engine.sendPassMessage(module.getJackByName(input), message);
		drain();
	}

	private static UnitPort port(MirerexModule module, String jack) {
		// The cast fails with ClassCastException for jacks that are not audio jacks.
		return ((AudioJack) module.getJackByName(jack)).getSynthPort();
	}

	/**
	 * Collects every match in the tree depth first, including the root and in child order, into
	 * the caller's list. It returns that same list, so calls can end in get(0).
	 */
	private static <T extends Component> List<T> find(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				find(child, type, found);
			}
		}
		return found;
	}

	private static AbstractButton button(Component c, String text) {
		// Returns the first button whose text equals the given text exactly. If none matches, it
		// throws an AssertionError that names the text.
		for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The blocks queued on a reader's data queue, as "start+frames" with " loop" for loops. */
	private static String queued(MirerexModule reader) {
		StringBuilder text = new StringBuilder();
		// Assumes the reader's first port is its data queue. For example, a block of 2 frames at 0
		// and a looping block of 2 frames at 2 read as "0+2 2+2 loop". The trailing space is
		// trimmed.
		UnitDataQueuePort queue = (UnitDataQueuePort) ((GenericUnitModule) reader).getSound().getPorts().get(0);
		for (UnitDataQueuePort.QueuedBlock block : queue.getQueuedBlocks()) {
			text.append(block.startFrame + "+" + block.numFrames + (block.loop ? " loop " : " "));
		}
		return text.toString().trim();
	}

	@Test
	public void everyUnitTypeMakesOneJackPerPortPartWithItsRangeAndValue() throws Exception {
		// Every type the bundle lists is added. Modules that are not GenericUnitModules are
		// skipped, since they have no single unit generator to compare.
		for (Iterator<ModuleInfo> infos = bundle.getModuleInfos(); infos.hasNext();) {
			ModuleInfo info = infos.next();
			MirerexModule module = add(info.getType()).getModule();
			if (!(module instanceof GenericUnitModule)) {
				continue;
			}
			UnitGenerator unit = ((GenericUnitModule) module).getSound();
			// Each unit must run on the bundle's shared synthesizer.
			assertSame(info.getType(), JSynBundle.getSynthesizer(), unit.getSynthesizer());
			if (info instanceof JSynModuleInfo) {
				assertNotNull(info.getType() + " Doc...", info.getDocumentation());
			}
			List<String> expected = new ArrayList<String>();
			List<String> made = new ArrayList<String>();
			for (UnitPort port : unit.getPorts()) {
				for (int i = 0; i < port.getNumParts(); i++) {
					// A one-part port gives one jack with the port's name. A port of n parts gives
					// name0 to name(n-1), so a two-part "output" gives output0 and output1. Order
					// counts, because the lists are compared whole.
					expected.add(port.getName() + (port.getNumParts() > 1 ? "" + i : ""));
				}
			}
			for (Jack jack : module.getJacks()) {
				made.add(jack.getName());
				// Only jacks on input ports are checked for minimum, maximum and the current value
				// of their own part.
				UnitPort port = jack instanceof AudioJack ? ((AudioJack) jack).getSynthPort() : null;
				if (port instanceof UnitInputPort) {
					UnitInputPort input = (UnitInputPort) port;
					InputAudioJack audio = (InputAudioJack) jack;
					String what = info.getType() + "." + jack.getName();
					assertEquals(what, input.getMinimum(), audio.getMin(), 0.0);
					assertEquals(what, input.getMaximum(), audio.getMax(), 0.0);
					assertEquals(what, input.get(audio.getPartIndex()), audio.getValue(), 0.0);
				}
			}
			assertEquals(info.getType(), expected, made);
		}
	}

	@Test
	public void jackValueConnectionAndAddBoxReachThePorts() throws Exception {
		MirerexModule osc = add("sineOsc").getModule();
		ModulePresenter filterPresenter = add("lowPass");
		MirerexModule filter = filterPresenter.getModule();
		UnitOutputPort out = (UnitOutputPort) port(osc, "output");
		UnitInputPort in = (UnitInputPort) port(filter, "input");

		// A double sent to the frequency jack must land on the port after a drain.
		engine.sendPatchMessageDouble(filter.getJackByName("frequency"), 220.0);
		drain();
		assertEquals(220.0, ((UnitInputPort) port(filter, "frequency")).get(), 0.0);

		connect(osc, "output", filter, "input");
		// Both ends must be connected at part 0. After the disconnect, neither port may report any
		// connection at all.
		assertTrue(out.isConnected(0) && in.isConnected(0));
		engine.sendDisconnectJacks(osc.getJackByName("output"), filter.getJackByName("input"));
		drain();
		assertFalse(out.isConnected() || in.isConnected());

		InputAudioJack frequency = (InputAudioJack) filter.getJackByName("frequency");
		// The frequency jack's editor has an ":Add" box, and each click flips the port's
		// value-added flag on and then off.
		AbstractButton addBox = button(frequency.getEditor(filterPresenter).getComponent(), ":Add");
		addBox.doClick();
		assertTrue(((UnitInputPort) port(filter, "frequency")).isValueAdded());
		addBox.doClick();
		assertFalse(((UnitInputPort) port(filter, "frequency")).isValueAdded());
	}

	@Test
	public void stereoInputModuleGivesItsPatchAnInputPerPartThatReachesItsPart() throws Exception {
		// A core patch hosts a two-part aInput2 module. The patch gets a jack per part, named
		// after the module plus the part index.
		PatchModulePresenter patch = (PatchModulePresenter) add(CoreBundle.getInstance(), "patch");
		MirerexModule stereo = add(bundle, patch, "aInput2").getModule();
		MirerexModule osc = add("sineOsc").getModule();
		// Connecting to "<name>1" ties only part 1 of the patch port. The port at index 1 of that
		// port's unit generator is the stereo module's output1, whose part index is 1.
		connect(osc, "output", patch.getModule(), stereo.getName() + "1");
		UnitInputPort tie = (UnitInputPort) port(patch.getModule(), stereo.getName() + "1");
		assertTrue(tie.isConnected(1) && !tie.isConnected(0));
		assertSame(tie.getUnitGenerator().getPorts().get(1), port(stereo, "output1"));
		assertEquals(1, ((AudioJack) stereo.getJackByName("output1")).getPartIndex());
	}

	@Test
	public void voiceWithoutAmplitudeModuleGivesItsInnerVoiceHalfAmplitude() throws Exception {
		// The outer voice has no module named for amplitude, but the inner voice does. After an
		// "on" of 330 reaches the outer voice, the inner voice's amplitude jack must read 0.5.
		PatchModulePresenter outer = (PatchModulePresenter) add("voice");
		PatchModulePresenter inner = (PatchModulePresenter) add(bundle, outer, "voice");
		add(bundle, inner, "aInput").getModule().setName(UnitVoiceModule.NAME_AMPLITUDE);
		send(outer.getModule(), "on", new PatchMessageDouble(330.0));
		assertEquals(0.5, ((InputAudioJack) inner.getModule().getJackByName("amplitude")).getValue(), 0.0);
	}

	@Test
	public void lineOutFeedsTheSharedMixerWhoseLevelTheToolbarSets() throws Exception {
		MirerexModule osc = add("sineOsc").getModule();
		MirerexModule lineOut = add("lineOut").getModule();
		// The same oscillator feeds both sides. Each side's port must be connected at its part
		// index, and so must the shared mixer's input at that same index.
		connect(osc, "output", lineOut, "left");
		connect(osc, "output", lineOut, "right");
		JSynMixer mixer = JSynBundle.getMixer();
		for (String side : new String[] { "left", "right" }) {
			UnitInputPort input = (UnitInputPort) port(lineOut, side);
			int part = ((AudioJack) lineOut.getJackByName(side)).getPartIndex();
			assertTrue(input.isConnected(part));
			assertTrue(mixer.getInput().isConnected(part));
		}
		// The first slider in the bundle's toolbar sets the mixer level, so a quarter of its
		// maximum must give 0.25.
		JSlider level = find(bundle.getToolbar(), JSlider.class, new ArrayList<JSlider>()).get(0);
		level.setValue(level.getMaximum() / 4);
		assertEquals(0.25, mixer.getLevel(), 1e-9);
	}

	@Test
	public void mixersShowAGainKnobPerInputAndStereoOnesAPanKnobFromTheMiddle() throws Exception {
		// Parallel arrays of mixer type and input count. Types ending in x2 are stereo.
		String[] types = { "mix4x1", "mix8x1", "mix4x2", "mix8x2" };
		int[] inputs = { 4, 8, 4, 8 };
		for (int t = 0; t < types.length; t++) {
			ModulePresenter presenter = add(types[t]);
			// The view is set up before the search, so its knobs exist.
			presenter.getView().setup(null, engine);
			List<RotaryController> knobs = find(presenter.getView(), RotaryController.class,
					new ArrayList<RotaryController>());
			boolean stereo = types[t].endsWith("x2");
			// One gain knob per input and one for the amplitude, then a pan knob per input.
			assertEquals(types[t], inputs[t] + 1 + (stereo ? inputs[t] : 0), knobs.size());
			// The knob count for mix8x2 is 8+1+8=17, and for mix4x1 it is 5. All gains share the
			// multi-part port reached through gain0, so setting the last gain jack changes part
			// n-1 of that port.
			InputDoubleJack gain = (InputDoubleJack) presenter.getModule().getJackByName("gain" + (inputs[t] - 1));
			gain.setValue(0.25);
			assertEquals(0.25, ((UnitInputPort) port(presenter.getModule(), "gain0")).get(inputs[t] - 1), 0.0);
			// A full gain knob shows its arc; a pan knob in the middle of its range shows none.
			assertTrue(arcPixels(knobs.get(0)) > 100);
			// The first knob is the first gain knob, and in stereo types the last knob is the last
			// pan knob.
			if (stereo) {
				assertEquals(0, arcPixels(knobs.get(knobs.size() - 1)));
			}
		}
	}

	/** Pixels of a knob painted in the colour of its value arc. */
	private static int arcPixels(RotaryController knob) {
		// Paints the knob off screen at its current size. A zero width or height makes the
		// BufferedImage constructor throw IllegalArgumentException.
		BufferedImage image = new BufferedImage(knob.getWidth(), knob.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		knob.paint(g);
		g.dispose();
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// Masks off the alpha byte, then compares the remaining colour with the fixed arc
				// colour.
				count += (image.getRGB(x, y) & 0xFFFFFF) == 0x3C6EC8 ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void segEnvEditorQueuesOnOffAndAllToAReaderAndTheSaveKeepsFramesAndLoops() throws Exception {
		ModulePresenter envPresenter = add("segEnv");
		SegmentedEnvelopeModule env = (SegmentedEnvelopeModule) envPresenter.getModule();
		MirerexModule reader = add("monoRdr").getModule();
		// The envelope's output feeds the reader's data queue, whose queued blocks queued()
		// reports.
		connect(env, "output", reader, "dataQueue");

		// Clicks on empty places of the editor's graph add points, up to 64.
		EnvelopePointsEditor editor = find(envPresenter.createModuleEditor().getComponent(),
				EnvelopePointsEditor.class, new ArrayList<EnvelopePointsEditor>()).get(0);
		Component graph = editor.getComponent(0);
		// The graph is sized so that every press lands inside it. The 70 presses run at x = 10,
		// 15, ..., 355, alternating y between 20 and 140, but the editor keeps only 64 points.
		graph.setSize(360, 160);
		for (int i = 0; i < 70; i++) {
			graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0, 0, 10 + 5 * i,
					(i % 2 == 0) ? 20 : 140, 1, false, MouseEvent.BUTTON1));
		}
		assertEquals(64, env.getPoints().size());
		// The four spinners set sustain begin, sustain end, release begin and release end, as the
		// final assertion shows.
		List<JSpinner> loops = find(editor, JSpinner.class, new ArrayList<JSpinner>());
		loops.get(0).setValue(2);
		loops.get(1).setValue(3);
		loops.get(2).setValue(10);
		loops.get(3).setValue(11);

		// "on" queues frames 0 to 2 once, then loops the sustain span 2 to 4. "off" replaces that
		// with 4 to 10 once, then the looping release span 10 to 12.
		send(env, "on", new PatchMessage());
		assertEquals("0+2 2+2 loop", queued(reader));
		send(env, "off", new PatchMessage());
		assertEquals("4+6 10+2 loop", queued(reader));
		// With immediate turned off, "queue" appends all 64 frames after the blocks already queued
		// instead of replacing them.
		env.setImmediate(false);
		send(env, "queue", new PatchMessage());
		assertEquals("4+6 10+2 loop 0+64", queued(reader));

		// Saves the whole top patch and loads it into a fresh presenter. The test then checks that
		// the last point, the loop indices and the immediate flag survived.
		File patchFile = folder.newFile("env.xml");
		topPatch.save(patchFile);
		PatchModulePresenter loaded = new PatchModulePresenter();
		loaded.load(patchFile);
		SegmentedEnvelopeModule copy = (SegmentedEnvelopeModule) loaded.getPatchModule().findModuleByName("segEnv");
		assertEquals(64, copy.getPoints().size());
		assertEquals(env.getPoints().getPoint(63)[0], copy.getPoints().getPoint(63)[0], 0.0);
		assertEquals(env.getPoints().getPoint(63)[1], copy.getPoints().getPoint(63)[1], 0.0);
		assertEquals("2 3 10 11", copy.getPoints().getSustainBegin() + " " + copy.getPoints().getSustainEnd() + " "
				+ copy.getPoints().getReleaseBegin() + " " + copy.getPoints().getReleaseEnd());
		assertFalse(copy.isImmediate());
	}

	@Test
	public void delay1HoldsOneSecond() throws Exception {
		GenericUnitModule delay = (GenericUnitModule) add("delay1").getModule();
		// The delay must hold exactly one second of frames, that is, as many frames as the
		// synthesizer's frame rate.
		assertEquals(JSynBundle.getSynthesizer().getFrameRate(), ((InterpolatingDelay) delay.getSound()).getNumFrames());
	}

	@Test
	public void notePlayerTurnsIndexPitchAndVelocityIntoNotesOnItsVoices() throws Exception {
		MirerexModule player = add("notePlayer").getModule();
		// Reads the private voices array of NotePlayerModel, then the first voice's private ampEnv
		// field. Both lookups fail if those fields are renamed.
		Field voicesField = NotePlayerModel.class.getDeclaredField("voices");
		voicesField.setAccessible(true);
		SubtractiveSynthVoice voice = ((SubtractiveSynthVoice[]) voicesField.get(player))[0];
		Field envField = SubtractiveSynthVoice.class.getDeclaredField("ampEnv");
		envField.setAccessible(true);
		EnvelopeDAHDSR env = (EnvelopeDAHDSR) envField.get(voice);

		// Velocity is sent first, so it is already stored when the index arrives. Index 69 must
		// play 440 Hz, and velocity 64 must give an amplitude of 0.5.
		engine.sendPatchMessageDouble(player.getJackByName("velocity"), 64);
		engine.sendPatchMessageDouble(player.getJackByName("index"), 69);
		drain();
		assertEquals(440.0, voice.frequency.get(), 1e-6);
		assertEquals(0.5, voice.amplitude.get(), 1e-9);
		assertTrue(env.input.isOn());

		// A velocity of 0 followed by the same index must turn the envelope's gate off.
		engine.sendPatchMessageDouble(player.getJackByName("velocity"), 0);
		engine.sendPatchMessageDouble(player.getJackByName("index"), 69);
		drain();
		assertFalse(env.input.isOn());
	}
}
