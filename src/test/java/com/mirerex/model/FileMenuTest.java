/*
 * Tests for the File menu that run the engine's own menu actions and check the files, patches and
 * stored preferences they leave. The engine is started once for the class, with Chooser as its GUI
 * service. File choosers therefore return whatever file a test puts in gui.answer. A Swing timer
 * polls the open windows every 50 ms; it records the message of each option-pane dialog and
 * answers it with dialogAnswer. The helper menu finds actions by name and drains the command queue
 * afterwards. State in gui, dialogs and dialogAnswer carries over between tests, so each test
 * resets the parts it checks.
 */
package com.mirerex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jsyn.unitgen.Circuit;
import com.mirerex.model.core.CoreBundle;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.model.jsyn.JSynBundle;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The File menu jobs through the engine's own actions. File choosers are answered by a GUIService
 * here, and message and question dialogs by a timer that records and answers them.
 */
public class FileMenuTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static MirerexEngine engine;
	private static Action[] actions;
	private static File dir;
	/**
	 * Shared by all tests; answer, offered and asked keep their last values until a test sets
	 * them.
	 */
	private static final Chooser gui = new Chooser();
	/**
	 * A copy-on-write list, because the timer adds on the Swing event thread while the test thread
	 * reads it.
	 */
	private static final List<String> dialogs = new CopyOnWriteArrayList<String>();
	/**
	 * Volatile, since the test thread writes it and the timer reads it on the event thread.
	 */
	private static volatile int dialogAnswer = JOptionPane.NO_OPTION;
	private static Timer dialogCloser;
	/**
	 * The option-pane dialog seen on the previous tick, so a dialog is answered only on the second
	 * tick it is found showing.
	 */
	private static Window shownDialog;

	/** Answers every file chooser with the file set in answer, and records what it was offered. */
	static class Chooser implements GUIService {
		File answer;
		File offered;
		int asked;

		/**
		 * Every chooser variant ends here: it keeps the default offered, counts the call and
		 * returns the preset answer, which may be null.
		 */
		private File ask(File defaultFile) {
			offered = defaultFile;
			asked++;
			return answer;
		}
		public File askSaveFile(File defaultFile) { return ask(defaultFile); }
		public File askSaveFile(File defaultFile, String extension) { return ask(defaultFile); }
		public File askOpenFileXML(File defaultFile) { return ask(defaultFile); }
		public File askOpenFile(File defaultFile, String extension) { return ask(defaultFile); }
		public ModulePresenter[] getSelectedModulePresenters() { return null; }
		public void addPlayKeyListener(KeyListener l) { }
		public void removePlayKeyListener(KeyListener l) { }
		public void setPlayKeysOverride(boolean mapKeys) { }
	}

	@BeforeClass
	public static void startEngine() throws Exception {
		dir = temp.newFolder("patches");
		// Preferences go to the temporary folder, so this run starts with none and leaves none.
		System.setProperty("java.util.prefs.userRoot", temp.getRoot().getPath());
		engine = MirerexEngine.getInstance();
		// The GUI service is set before the menu actions are fetched and the engine started.
		engine.setGUIService(gui);
		actions = engine.getFileMenuItemActions();
		engine.start();
		dialogCloser = new Timer(50, e -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && (window instanceof JDialog)
						&& (((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)) {
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					// Answered one tick after it shows, once its own "shown" event has reset its value.
					if (window == shownDialog) {
						dialogs.add(String.valueOf(pane.getMessage()));
						pane.setValue(dialogAnswer);
					}
					shownDialog = window;
				}
			}
		});
		dialogCloser.start();
	}

	@AfterClass
	public static void stopEngine() {
		dialogCloser.stop();
		engine.stop();
	}

	/**
	 * Runs every action whose NAME equals name, then drains; the drain fails the test if the queue
	 * had nothing to run.
	 */
	private static void menu(String name) throws InterruptedException {
		for (Action action : actions) {
			if (name.equals(action.getValue(Action.NAME))) {
				action.actionPerformed(null);
			}
		}
		drain();
	}

	private static void drain() throws InterruptedException {
		assertTrue("engine ran the queued commands", engine.drainCommandQueue(5000) > 0);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Added directly rather than through the queue. The generated name is freed before renaming so
	 * it stays available, and makeNameUnique may change the requested name if the patch already
	 * uses it.
	 */
	private static ModulePresenter add(Bundle bundle, PatchModulePresenter parent, String type, String name,
			int x, int y) {
		ModulePresenter presenter = engine.addModuleNow(bundle, parent, type, x, y);
		parent.freeUniqueName(presenter.getModule().getName());
		presenter.getModule().setName(parent.makeNameUnique(name));
		return presenter;
	}

	private static Jack jack(ModulePresenter presenter, String name) {
		return presenter.getModule().getJackByName(name);
	}

	private static PatchModulePresenter lastTopPatch() {
		PatchModulePresenter[] tops = engine.getTopPatches();
		// The most recently added top patch is taken to be the last in the array.
		return tops[tops.length - 1];
	}

	/** A top patch: "source" feeds "adder", whose B is 2.5, and "inner" holds "wave". */
	private static PatchModulePresenter buildPatch() throws InterruptedException {
		Bundle core = CoreBundle.getInstance();
		// Each call makes a new top patch, so repeated calls in one run do not collide on names.
		PatchModulePresenter top = engine.addNewTopPatch();
		// Adder is added before source, and the expected XML in the first test gives adder id 0
		// and source id 1.
		ModulePresenter adder = add(core, top, "+", "adder", 150, 40);
		ModulePresenter source = add(core, top, "textValue", "source", 20, 40);
		((InputDoubleJack) jack(adder, "B")).setValue(2.5);
		PatchModulePresenter inner = (PatchModulePresenter) add(core, top, "patch", "inner", 20, 200);
		add(core, inner, "sine", "wave", 60, 30);
		// Only the connection goes through the queue; the drain makes it take effect before
		// returning.
		engine.sendConnectJacks(jack(source, "out"), jack(adder, "A"));
		drain();
		return top;
	}

	@Test
	public void saveAsWritesTheWholeTreeAndSaveRewritesIt() throws Exception {
		PatchModulePresenter top = buildPatch();
		File file = new File(dir, "whole.xml");
		gui.answer = file;
		engine.setFrontPatchPresenter(top);
		menu("Save As...");
		assertEquals(file, top.getFile());
		assertFalse(top.isDirty());
		String xml = read(file);
		// Fragments include the B jack's range and value and the connection. The output with id 1
		// (source) lists input A of id 0 (adder), indented eight spaces.
		for (String part : new String[] { "bundle=\"core\" id=\"0\" name=\"adder\" type=\"+\"",
				"xpos=\"150\" ypos=\"40\"", "max=\"100.0\" min=\"0.0\" name=\"B\" value=\"2.5\"",
				"name=\"inner\" type=\"patch\"", "name=\"wave\" type=\"sine\"",
				"<output id=\"1\" jack=\"out\">\n        <input id=\"0\" jack=\"A\"/>" }) {
			assertTrue(part, xml.contains(part));
		}

		// Save writes the same file again without asking.
		top.findPresenterByName("adder").getView().setXY(160, 70);
		gui.asked = 0;
		menu("Save");
		assertEquals(0, gui.asked);
		assertTrue(read(file).contains("xpos=\"160\" ypos=\"70\""));

		// Without a file, Save asks like Save As.
		engine.setFrontPatchPresenter(engine.addNewTopPatch());
		gui.answer = null;
		menu("Save");
		assertEquals(1, gui.asked);
	}

	@Test
	public void openGivesTheSamePatchInANewTopPatch() throws Exception {
		PatchModulePresenter top = buildPatch();
		File file = new File(dir, "round.xml");
		// Saved directly, without the menu, so only Open goes through the chooser.
		top.save(file);
		gui.answer = file;
		menu("Open...");
		drain();
		PatchModulePresenter loaded = lastTopPatch();
		assertNotSame(top, loaded);
		assertEquals(file, loaded.getFile());
		assertFalse("an opened file is not dirty", loaded.isDirty());
		ModulePresenter adder = loaded.findPresenterByName("adder");
		assertEquals(new Point(150, 40), adder.getView().getLocation());
		assertEquals(2.5, ((InputDoubleJack) jack(adder, "B")).getValue(), 0.0);
		// The connection survives the round trip: adder's A is connected to the loaded source's
		// out.
		assertEquals(jack(loaded.findPresenterByName("source"), "out"), jack(adder, "A").getConnected(0));
		assertNotNull(((PatchModulePresenter) loaded.findPresenterByName("inner")).findPresenterByName("wave"));

		// Written again it gives the same file; only the top patch was renamed.
		loaded.getModule().setName(top.getModule().getName());
		File again = new File(dir, "again.xml");
		loaded.save(again);
		assertEquals(read(file), read(again));

		// The presenter's clear frees the names, so loading back keeps them (no "adder2").
		top.clear();
		// Loading back into an existing top patch takes a parser from it, parses the file, loads
		// the result and drains the queue.
		MirerexLoader loader = top.createMirerexLoader();
		loader.parse(file);
		top.loadTopPatch(loader);
		drain();
		assertNotNull(top.findPresenterByName("adder"));
		assertNotNull(top.findPresenterByName("source"));
	}

	@Test
	public void loadSubpatchLinksItsFileAndDetachSavesItInline() throws Exception {
		File sub = new File(dir, "sub/b.xml");
		sub.getParentFile().mkdirs();
		// The patch comes from buildPatch, which adds a new top patch; only its file is used here.
		buildPatch().save(sub);
		PatchModulePresenter top = engine.addNewTopPatch();
		engine.setFrontPatchPresenter(top);
		gui.answer = sub;
		menu("Load Subpatch...");
		// The target top patch was empty, so the loaded subpatch is its only presenter.
		PatchModulePresenter child = (PatchModulePresenter) top.getPresenters()[0];
		assertEquals(sub, child.getFile());
		assertFalse(child.isDirty());
		assertTrue(top.isDirty());
		File parentFile = new File(dir, "holder.xml");
		top.save(parentFile);
		// The link path is relative to the holder's folder: holder.xml in dir and the sub file at
		// dir/sub/b.xml give "sub/b.xml".
		assertTrue(read(parentFile).contains("<link href=\"sub/b.xml\""));

		// A linked file that moved is asked for, starting in the folder of the patch holding the link.
		File moved = new File(dir, "moved/b.xml");
		moved.getParentFile().mkdirs();
		assertTrue(sub.renameTo(moved));
		dialogs.clear();
		// YES answers the missing-file question, and the chooser then returns the moved file.
		dialogAnswer = JOptionPane.YES_OPTION;
		gui.answer = moved;
		engine.loadFromFile(parentFile);
		drain();
		assertTrue(dialogs.get(0).contains("missing file: sub/b.xml"));
		// The default offered is the missing file's name in the holder's folder: dir plus "b.xml".
		assertEquals(new File(dir, "b.xml"), gui.offered);
		PatchModulePresenter relinked = (PatchModulePresenter) lastTopPatch().getPresenters()[0];
		assertEquals(moved, relinked.getFile());
		assertNotNull(relinked.findPresenterByName("adder"));

		// Detach File: the front patch is saved inline again, so its holder needs saving.
		top.markClean();
		engine.setFrontPatchPresenter(child);
		menu("Detach File");
		assertNull(child.getFile());
		assertTrue(top.isDirty());
		top.save(parentFile);
		String xml = read(parentFile);
		assertFalse(xml.contains("<link"));
		assertTrue(xml.contains("name=\"adder\""));
	}

	@Test
	public void dialogsStartAtTheLastFileAlsoAfterARestart() throws Exception {
		File saved = new File(dir, "last.xml");
		gui.answer = saved;
		// Both a save and a load of the same file, so the last save file and the last load file
		// are both saved.
		engine.saveAs(engine.addNewTopPatch());
		engine.loadFromFile(saved);
		drain();
		gui.answer = null;
		engine.setFrontPatchPresenter(engine.addNewTopPatch());
		menu("Save As...");
		// Save As offers Untitled.xml in the folder of the last save, not the saved file itself.
		assertEquals(new File(dir, "Untitled.xml"), gui.offered);
		menu("Open...");
		// Open offers the last loaded file itself.
		assertEquals(saved, gui.offered);
		// Kept on disk for the next run.
		String stored = read(new File(temp.getRoot(), ".java/.userPrefs/com/mirerex/model/prefs.xml"));
		assertTrue(stored.contains("key=\"lastLoadFile\" value=\"" + saved.getAbsolutePath() + "\""));
		assertTrue(stored.contains("key=\"lastSaveFile\" value=\"" + saved.getAbsolutePath() + "\""));
	}

	/**
	 * The timeout bounds the waits for the engine thread below.
	 */
	@Test(timeout = 30000)
	public void quitAsksForDirtyTopPatchesAndCancelKeepsRunning() throws Exception {
		PatchModulePresenter top = buildPatch();
		assertTrue(top.isDirty());
		dialogs.clear();
		// CANCEL answers the save question, which must keep the engine running.
		dialogAnswer = JOptionPane.CANCEL_OPTION;
		menu("Quit");
		assertTrue(dialogs.get(0).contains("Do you want to SAVE your changes?"));
		// Still running: a queued move is carried out.
		ModulePresenter adder = top.findPresenterByName("adder");
		engine.sendMoveModule(adder.getModule().getId(), 90, 91);
		drain();
		assertEquals(new Point(90, 91), adder.getView().getLocation());

		// No for every patch ends the engine thread; the program then exits.
		dialogAnswer = JOptionPane.NO_OPTION;
		menu("Quit");
		// Waits for the engine thread to end, then restarts it so later tests and stopEngine have
		// a running engine.
		engine.waitForFinish();
		engine.start();

		// Stopped from outside while it waits for commands, the engine thread ends too.
		Field field = MirerexEngine.class.getDeclaredField("thread");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(engine);
		while (thread.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		engine.stop();
		engine.waitForFinish();
		engine.start();
	}

	@Test
	public void exportWritesAVoiceAsACircuitClassAndRefusesOthers() throws Exception {
		Bundle jsyn = JSynBundle.getInstance();
		PatchModulePresenter top = engine.addNewTopPatch();
		PatchModulePresenter voice = (PatchModulePresenter) add(jsyn, top, "voice", "voice", 20, 20);
		ModulePresenter frequency = add(jsyn, voice, "aInput", "frequency", 20, 20);
		ModulePresenter amplitude = add(jsyn, voice, "aInput", "amplitude", 20, 100);
		ModulePresenter osc = add(jsyn, voice, "sineOsc", "osc", 150, 20);
		// The connections are queued but not drained here; the drain inside the first menu call
		// runs them.
		engine.sendConnectJacks(jack(frequency, "output"), jack(osc, "frequency"));
		engine.sendConnectJacks(jack(amplitude, "output"), jack(osc, "amplitude"));
		File javaFile = new File(dir, "src/com/example/MyVoice.java");
		javaFile.getParentFile().mkdirs();
		gui.answer = javaFile;
		gui.asked = 0;
		dialogs.clear();
		// OK closes the refusal messages; each refusal adds one entry, read in order at indexes 0,
		// 1 and 2.
		dialogAnswer = JOptionPane.OK_OPTION;

		// Refused with a message: a plain patch, a voice without "output", a name that is no identifier.
		engine.setFrontPatchPresenter(top);
		menu("Export Java Source As...");
		assertTrue(dialogs.get(0).startsWith("Plain patches cannot be exported"));
		engine.setFrontPatchPresenter(voice);
		menu("Export Java Source As...");
		assertTrue(dialogs.get(1).contains("output port named \"output\""));
		ModulePresenter output = add(jsyn, voice, "aOutput", "output", 300, 20);
		engine.sendConnectJacks(jack(osc, "output"), jack(output, "input"));
		osc.getModule().setName("my osc");
		menu("Export Java Source As...");
		// The variable name is made from the module name with an "m" prefix and a capital first
		// letter: "my osc" gives "mMy osc", which has a space.
		assertTrue(dialogs.get(2).contains("\"mMy osc\" is not a valid Java variable name"));
		// No chooser was shown for any refusal, so the checks come before asking for a file.
		assertEquals(0, gui.asked);

		// The first export offers Untitled.java in the working folder.
		osc.getModule().setName("osc");
		menu("Export Java Source As...");
		// With no earlier export, the default offered is Untitled.java in the current working
		// folder.
		assertEquals(new File("Untitled.java").getAbsoluteFile(), gui.offered);
		String source = read(javaFile);
		// The expected package matches the folders between src and the file: src/com/example gives
		// com.example.
		assertTrue(source.startsWith("package com.example;"));
		for (String part : new String[] { "public class MyVoice extends Circuit implements UnitVoice {",
				"add(mOsc = new SineOscillator());", "addPort(output = mOutputPassThrough.output, \"output\");",
				"mFrequencyPassThrough.output.connect(mOsc.frequency);",
				"mOsc.output.connect(mOutputPassThrough.input);", "amplitude.setup(0.0, 0.5, 1.0);",
				"mOsc.phase.set(0.0);", "this.frequency.set(frequency, timeStamp);",
				"this.amplitude.set(amplitude, timeStamp);", "public void noteOff(TimeStamp timeStamp) {" }) {
			assertTrue(part, source.contains(part));
		}
		// The class path is the location holding Circuit, so the generated class can be compiled
		// against it; a result of 0 means the compile succeeded.
		String classPath = new File(Circuit.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		assertEquals("compiles", 0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-d", temp.newFolder("compiled").getPath(), "-cp", classPath, javaFile.getPath()));
	}
}
