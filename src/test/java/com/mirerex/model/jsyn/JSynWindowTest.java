/*
 * Runs jsyn features that need the real program window. One MirerexFrame is built on the event
 * thread for the whole class, and its open and save choosers return whatever file the test placed
 * in chosenFile. The engine is started with that frame as its GUI service before the first test
 * and stopped after the last, and each test begins by clearing the first top patch. The helpers
 * run work through invokeAndWait, drain the engine, click buttons by label, open jack editors, and
 * dispatch key events to the frame's KeyDispatchOnCapsLock component. Tests then check synth port
 * values, data queues, painted pixels, saved files and toolbar labels.
 */
package com.mirerex.model.jsyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jsyn.ports.UnitDataQueuePort;
import com.jsyn.ports.UnitGatePort;
import com.jsyn.ports.UnitInputPort;
import com.jsyn.unitgen.UnitGate;
import com.jsyn.util.WaveFileWriter;
import com.mirerex.gui.KeyDispatchOnCapsLock;
import com.mirerex.gui.MirerexFrame;
import com.mirerex.model.MirerexEngine;
import com.mirerex.model.core.CoreBundle;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.PatchMessage;
import com.mirerex.plugin.PatchMessageDouble;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jsyn jobs that are done in the patch editor's window: the sample editor, the scope, voices
 * with their stock ports and play keys, and the export warning. The window is the program's own,
 * with file choosers that answer what the test chose.
 */
public class JSynWindowTest {
	/**
	 * Gives each test its own temporary folder for wav and patch files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The engine and frame are static and shared by every test. chosenFile is static so that the
	 * anonymous frame subclass can read it.
	 */
	private static final MirerexEngine engine = MirerexEngine.getInstance();
	private static MirerexFrame frame;
	private static File chosenFile;
	private PatchModulePresenter topPatch;

	@BeforeClass
	public static void openWindow() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The overridden choosers show no dialog and return chosenFile. A test sets that
				// field before clicking "Load..." or "Save As...".
				frame = new MirerexFrame(engine) {
					@Override
					public File askOpenFile(File defaultFile, String extension) {
						return chosenFile;
					}

					@Override
					public File askSaveFile(File defaultFile, String extension) {
						return chosenFile;
					}
				};
				engine.setGUIService(frame);
				engine.start();
				frame.setVisible(true);
			}
		});
	}

	@AfterClass
	public static void closeWindow() throws Exception {
		// The GUI service is detached before the engine stops, and then the frame is disposed on
		// the event thread.
		engine.setGUIService(null);
		engine.stop();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	@Before
	public void setUp() throws Exception {
		// Clearing the first top patch keeps earlier tests' modules out, so names such as "sample"
		// refer to this test's modules.
		topPatch = engine.getTopPatches()[0];
		topPatch.clear();
		drain();
	}

	private static void drain() throws Exception {
		// drainCommandQueue, called with 1000, must return a positive count. The empty
		// invokeAndWait then waits until the Swing events queued so far have run.
		assertTrue(engine.drainCommandQueue(1000) > 0);
		onSwing(new Runnable() {
			public void run() {
			}
		});
	}

	private static void onSwing(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	private ModulePresenter add(Bundle bundle, PatchModulePresenter patch, String type) throws Exception {
		engine.sendAddModule(bundle, patch, type);
		drain();
		ModulePresenter[] presenters = patch.getPresenters();
		// Takes the last presenter as the new one, which holds only while an add appends to the
		// end.
		return presenters[presenters.length - 1];
	}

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

	private static void click(Component c, String text) throws Exception {
		// Clicks the first button with the exact text on the event thread, then drains so that
		// engine commands the click queued take effect. It throws an AssertionError when no button
		// matches.
		for (final AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(b.getText())) {
				onSwing(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
				drain();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static boolean isEnabled(Component c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(b.getText())) {
				return b.isEnabled();
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static Component editorOf(final ModulePresenter presenter) throws Exception {
		final Component[] editor = new Component[1];
		onSwing(new Runnable() {
			public void run() {
				// The one-element array carries the editor out of the anonymous Runnable, which
				// cannot assign a local variable.
				editor[0] = presenter.showJackEditor();
			}
		});
		return editor[0];
	}

	private static void key(final int id, final int code, final char ch) throws Exception {
		// Events go to the first KeyDispatchOnCapsLock in the frame, stamped with the current time
		// and no modifiers, and each is followed by a drain.
		final KeyDispatchOnCapsLock box = find(frame, KeyDispatchOnCapsLock.class,
				new ArrayList<KeyDispatchOnCapsLock>()).get(0);
		onSwing(new Runnable() {
			public void run() {
				box.dispatchEvent(new KeyEvent(box, id, System.currentTimeMillis(), 0, code, ch));
			}
		});
		drain();
	}

	private static double value(MirerexModule module, String jack) {
		// Reads the port's value with get() and no part index.
		return ((UnitInputPort) ((AudioJack) module.getJackByName(jack)).getSynthPort()).get();
	}

	@Test
	public void sampleEditorLoadsAndSavesWavSendsItsRateAndIsSavedRelativeToThePatch() throws Exception {
		// Writes 100 samples of sin(i*0.1) at 22050 frames per second into a "wav" folder.
		File tone = new File(folder.newFolder("wav"), "tone.wav");
		WaveFileWriter writer = new WaveFileWriter(tone);
		writer.setFrameRate(22050);
		for (int i = 0; i < 100; i++) {
			writer.write(Math.sin(i * 0.1));
		}
		writer.close();
		ModulePresenter samplePresenter = add(JSynBundle.getInstance(), topPatch, "sample");
		FloatSampleModule sample = (FloatSampleModule) samplePresenter.getModule();
		GenericUnitModule reader = (GenericUnitModule) add(JSynBundle.getInstance(), topPatch, "monoRdr").getModule();
		// The sample's output feeds the reader's data queue, and its rate jack feeds the reader's
		// rate.
		engine.sendConnectJacks(sample.getJackByName("output"), reader.getJackByName("dataQueue"));
		engine.sendConnectJacks(sample.getJackByName("rate"), reader.getJackByName("rate"));
		drain();

		// chosenFile is set before the click so that the overridden chooser returns it. Queuing
		// afterwards must give one block of 100 frames and a reader rate of 22050.
		chosenFile = tone;
		click(editorOf(samplePresenter), "Load...");
		assertEquals(tone, sample.getSampleFile());
		engine.sendPassMessage(sample.getJackByName("queue"), new PatchMessage());
		drain();
		UnitDataQueuePort queue = (UnitDataQueuePort) reader.getSound().getPorts().get(0);
		assertEquals(100, queue.getQueuedBlocks().get(0).numFrames);
		assertEquals(22050.0, value(reader, "rate"), 0.0);

		chosenFile = new File(tone.getParentFile(), "copy.wav");
		// "Save" is disabled until a "Save As..." has chosen a file, and enabled afterwards. The
		// saved file must exceed 200 bytes and keep the 22050 rate.
		assertFalse(isEnabled(editorOf(samplePresenter), "Save"));
		click(editorOf(samplePresenter), "Save As...");
		assertTrue(chosenFile.length() > 200);
		assertEquals(22050f, AudioSystem.getAudioFileFormat(chosenFile).getFormat().getSampleRate(), 0f);
		assertTrue(isEnabled(editorOf(samplePresenter), "Save"));

		// The patch goes in a sibling "patches" folder, so the sample path is written relative to
		// it as ../wav/copy.wav. Loading resolves it back, and the files are compared in canonical
		// form.
		File patchFile = new File(folder.newFolder("patches"), "p.xml");
		topPatch.save(patchFile);
		assertTrue(new String(Files.readAllBytes(patchFile.toPath()), "UTF-8").contains("file=\"../wav/copy.wav\""));
		PatchModulePresenter loaded = new PatchModulePresenter();
		loaded.load(patchFile);
		FloatSampleModule copy = (FloatSampleModule) loaded.getPatchModule().findModuleByName("sample");
		assertEquals(chosenFile.getCanonicalFile(), copy.getSampleFile().getCanonicalFile());
	}

	@Test
	public void scopeDrawsTheRecentValuesAtItsInput() throws Exception {
		ModulePresenter scope = add(JSynBundle.getInstance(), topPatch, "scope");
		// Each value is followed by a 150 ms sleep so the scope has time to record it before the
		// next value and before painting.
		for (double v : new double[] { 0.8, -0.6 }) {
			engine.sendPatchMessageDouble(scope.getModule().getJackByName("input"), v);
			drain();
			Thread.sleep(150);
		}
		Component trace = null;
		for (Component c : find(scope.getView(), Component.class, new ArrayList<Component>())) {
			// Matches the trace by simple class name, and the last match wins. If none is found,
			// trace stays null and the paint step throws NullPointerException.
			if (c.getClass().getSimpleName().equals("Trace")) {
				trace = c;
			}
		}
		BufferedImage image = new BufferedImage(trace.getWidth(), trace.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		trace.paint(g);
		g.dispose();
		int above = 0;
		int below = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (image.getRGB(x, y) == Color.GREEN.getRGB()) {
					// Counts pure green pixels above and below the middle, leaving out a band of 2
					// pixels on either side of the midline. At least 4 on each side are needed,
					// one group for the positive value and one for the negative.
					above += (y < image.getHeight() / 2 - 2) ? 1 : 0;
					below += (y > image.getHeight() / 2 + 2) ? 1 : 0;
				}
			}
		}
		assertTrue(above > 3 && below > 3);
	}

	@Test
	public void voiceGetsStockPortsOnceAndPlaysFromKeysAndFromItsOnOffJacks() throws Exception {
		// The patch was just cleared, so the voice that "Add Voice" creates is its first
		// presenter.
		click(topPatch.getPatchFrame(), "Add Voice");
		final PatchModulePresenter voice = (PatchModulePresenter) topPatch.getPresenters()[0];
		onSwing(new Runnable() {
			public void run() {
				voice.showMainEditor();
			}
		});
		// The button is clicked twice, yet there must be 3 presenters, so the second click adds no
		// duplicates.
		click(voice.getPatchFrame(), "Add Stock Ports");
		click(voice.getPatchFrame(), "Add Stock Ports");
		assertEquals(3, voice.getPresenters().length);
		MirerexModule module = voice.getModule();
		// The test watches the gate input of a DAHDSR added inside the voice.
		UnitGatePort gate = ((UnitGate) ((GenericUnitModule) add(JSynBundle.getInstance(), voice, "DAHDSR")
				.getModule()).getSound()).input;

		// CapsLock held: a letter plays its note, its release ends it.
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CAPS_LOCK, KeyEvent.CHAR_UNDEFINED);
		// With CapsLock down, 'a' must set the frequency of middle C and an amplitude of 0.5 and
		// open the gate. Releasing the key closes it.
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 'a');
		assertEquals(261.6255653, value(module, "frequency"), 1e-6);
		assertEquals(0.5, value(module, "amplitude"), 0.0);
		assertTrue(gate.isOn());
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 'a');
		assertFalse(gate.isOn());

		// An "on" carrying 330 sets the frequency and opens the gate, and "off" closes it.
		engine.sendPassMessage(module.getJackByName("on"), new PatchMessageDouble(330.0));
		drain();
		assertEquals(330.0, value(module, "frequency"), 0.0);
		assertTrue(gate.isOn());
		engine.sendPassMessage(module.getJackByName("off"), new PatchMessage());
		drain();
		assertFalse(gate.isOn());

		// A voice whose "on" jack is connected does not hear the keys.
		MirerexModule fader = add(CoreBundle.getInstance(), topPatch, "fader").getModule();
		engine.sendConnectJacks(fader.getJackByName("out"), module.getJackByName("on"));
		drain();
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_S, 's');
		assertEquals(330.0, value(module, "frequency"), 0.0);
		assertFalse(gate.isOn());
		// S and CapsLock are released so the shared frame's key state does not carry into later
		// tests.
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_S, 's');
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_CAPS_LOCK, KeyEvent.CHAR_UNDEFINED);
	}

	@Test
	public void voiceToolbarWarnsOfAModuleThatCannotBeExported() throws Exception {
		// Showing the main editor creates the voice's patch frame, whose toolbar label reports a
		// scope module and clears once the scope is deleted.
		final PatchModulePresenter voice = (PatchModulePresenter) add(JSynBundle.getInstance(), topPatch, "voice");
		onSwing(new Runnable() {
			public void run() {
				voice.showMainEditor();
			}
		});
		ModulePresenter scope = add(JSynBundle.getInstance(), voice, "scope");
		assertEquals(" WARNING: scope will not be exported", warning(voice));
		engine.sendDeleteModule(scope);
		drain();
		assertEquals("", warning(voice));
	}

	private static String warning(PatchModulePresenter patch) {
		// Returns the text of the first JLabel found in any toolbar of the patch frame, and throws
		// an AssertionError when there is none.
		for (JToolBar toolbar : find(patch.getPatchFrame(), JToolBar.class, new ArrayList<JToolBar>())) {
			for (Component c : toolbar.getComponents()) {
				if (c instanceof JLabel) {
					return ((JLabel) c).getText();
				}
			}
		}
		throw new AssertionError("no warning label");
	}
}
