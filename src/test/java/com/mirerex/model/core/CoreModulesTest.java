/*
 * Runs core-bundle modules inside the engine test harness. Each test adds modules by type name to
 * the top patch, feeds messages into their input jacks, drains the engine, and reads the results
 * back. Results come from output jacks or from show modules wired to them. The helpers wrap the
 * inherited add, send and connect so that tests work with module and jack names rather than
 * presenters. Some tests also reach the Swing views, a replaced GUI service, or a save, clear and
 * load round trip, to check behaviour that the message path alone does not show.
 */
package com.mirerex.model.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirerex.gui.patch.FaderModuleView;
import com.mirerex.gui.patch.TextValueModuleView;
import com.mirerex.model.EngineTest;
import com.mirerex.model.GUIService;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.JTextFieldDouble;
import com.mirerex.plugin.MirerexModel;
import com.mirerex.plugin.MirerexModelListener;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.OutputDoubleJack;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The core modules, added through CoreBundle and the engine and wired as the patch editor wires
 * them.
 */
public class CoreModulesTest extends EngineTest {
	/**
	 * Adds a core module of the given type to the given patch through the inherited add, and
	 * returns the model behind the new presenter so that tests work on jacks rather than views.
	 */
	private MirerexModule add(PatchModulePresenter patch, String type) throws Exception {
		return add(CoreBundle.getInstance(), patch, type).getModule();
	}

	private MirerexModule add(String type) throws Exception {
		return add(topPatch, type);
	}

	/** A show module fed by the given output. */
	private MirerexModule show(MirerexModule from, String output) throws Exception {
		// The show module exists before the connection is made. Its "set" input is what shown
		// later reads back.
		MirerexModule show = add("show");
		connect(from, output, show, "set");
		return show;
	}

	private static double shown(MirerexModule show) {
		// The cast assumes "set" is an InputDoubleJack, so any other jack type fails here with a
		// ClassCastException rather than an assertion.
		return ((InputDoubleJack) show.getJackByName("set")).getValue();
	}

	private static double out(MirerexModule module) {
		return ((OutputDoubleJack) module.getJackByName("out")).getValue();
	}

	/**
	 * Searches depth first and returns the first component of the type, checking each child before
	 * descending into it. It returns null when nothing matches, so a missing component surfaces as
	 * a NullPointerException at the caller.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void plusAndCompareSendWhenAArrivesWhileBOnlyStores() throws Exception {
		MirerexModule plus = add("+");
		assertEquals("plus", plus.getName());
		// B alone only stores its value, so out keeps its initial 0.0. A then triggers the sum: 23
		// plus the stored 100 gives 123.
		send(plus, "B", 100.0);
		assertEquals(0.0, out(plus), 0.0);
		send(plus, "A", 23.0);
		assertEquals(123.0, out(plus), 0.0);

		MirerexModule compare = add("compare");
		// With B stored as 5, an A of 6 must give 1.0 and an A of 5 must give 0.0, so equal inputs
		// do not count as a match here.
		send(compare, "B", 5.0);
		send(compare, "A", 6.0);
		assertEquals(1.0, out(compare), 0.0);
		send(compare, "A", 5.0);
		assertEquals(0.0, out(compare), 0.0);
	}

	@Test
	public void roundSineAndTimesPi() throws Exception {
		MirerexModule round = add("round");
		MirerexModule sine = add("sine");
		MirerexModule timesPi = add("timesPi");
		// A value of 2.5 must come out as 3.0, so a half rounds upward rather than to the nearest
		// even value.
		send(round, "in", 2.5);
		send(sine, "in", Math.PI / 2);
		send(timesPi, "in", 2.0);
		assertEquals(3.0, out(round), 0.0);
		// Results built from π are compared within 1e-12 because the floating arithmetic is not
		// exact.
		assertEquals(1.0, out(sine), 1e-12);
		assertEquals(2 * Math.PI, out(timesPi), 1e-12);
	}

	@Test
	public void valueModuleSendsEachChangeUntilKickIsConnectedThenSendsOnKick() throws Exception {
		MirerexModule fader = add("fader");
		assertTrue(fader instanceof DoubleValueModule);
		// The presenter is looked up by the module's default name, which doubles as its type name
		// here.
		assertTrue(topPatch.findPresenterByName("fader").getView() instanceof FaderModuleView);
		MirerexModule show = show(fader, "out");
		InputDoubleJack in = (InputDoubleJack) fader.getJackByName("in");
		// The slider moves the jack's range model.
		in.getBoundedRangeModel().setValue(in.getBoundedRangeModel().getMaximum() / 4);
		// The drain lets the change reach the show module. The test expects a quarter of the range
		// model's maximum to read as 25.0, and the show jack's default text to carry four
		// decimals.
		drain();
		assertEquals(25.0, shown(show), 1e-6);
		assertEquals("25.0000", show.getJackByName("set").getDefaultText());

		MirerexModule kick = add("kick");
		// Once kick is connected, setting the value only stores it, so the show module keeps 25.0
		// until the kick arrives.
		connect(kick, "out", fader, "kick");
		in.setValue(40.0);
		drain();
		assertEquals(25.0, shown(show), 1e-6);
		// The kick button.
		engine.sendKickModule(kick);
		drain();
		assertEquals(40.0, shown(show), 0.0);

		// The text value: one Enter sends the typed value once.
		MirerexModule textValue = add("textValue");
		assertTrue(textValue instanceof DoubleValueModule);
		// The knob type also builds a DoubleValueModule.
		assertTrue(add("knob") instanceof DoubleValueModule);
		MirerexModule sequence = add("sequence");
		// Sequence routes successive messages to out0, then out1, and so on. One Enter must
		// therefore light out0 alone, and a duplicate send would show up as a value on out1.
		connect(textValue, "out", sequence, "in");
		MirerexModule first = show(sequence, "out0");
		MirerexModule second = show(sequence, "out1");
		TextValueModuleView view = (TextValueModuleView) topPatch.findPresenterByName("textValue").getView();
		// The view is set up before the search, so the text field exists inside it.
		view.setup(null, engine);
		JTextFieldDouble field = find(view, JTextFieldDouble.class);
		// Typed on the event thread, after the view's pending text updates.
		SwingUtilities.invokeAndWait(() -> {
			field.setText("3.5");
			// postActionEvent fires the field's action listeners, just as Enter does.
			field.postActionEvent();
		});
		drain();
		assertEquals(3.5, shown(first), 0.0);
		assertEquals(0.0, shown(second), 0.0);
	}

	@Test
	public void moduloAndSequenceRouteEachMessageToOneLitOutput() throws Exception {
		MirerexModule modulo = add("modulo");
		MirerexModule sequence = add("sequence");
		// Records, in order, the names of the sequence jacks whose on/off state turns on. The name
		// is copied into a final local so the anonymous listener can use it.
		final List<String> lit = new ArrayList<String>();
		for (Jack jack : sequence.getJacks()) {
			final String name = jack.getName();
			jack.addModelListener(new MirerexModelListener() {
				public void nameChanged(MirerexModel model) {
				}

				public void onOffChanged(MirerexModel model, boolean on) {
					if (on) {
						lit.add(name);
					}
				}

				public void indexChanged(MirerexModel model, int index) {
				}
			});
		}
		// The test expects 6 to leave on out2 and nothing on out3.
		MirerexModule moduloOut2 = show(modulo, "out2");
		MirerexModule moduloOut3 = show(modulo, "out3");
		send(modulo, "in", 6.0);
		assertEquals(6.0, shown(moduloOut2), 0.0);
		assertEquals(0.0, shown(moduloOut3), 0.0);

		MirerexModule sequenceOut0 = show(sequence, "out0");
		MirerexModule sequenceOut1 = show(sequence, "out1");
		// Two messages land on two outputs, 10 on out0 and 11 on out1. The listener records
		// exactly one jack turning on per message.
		send(sequence, "in", 10.0);
		send(sequence, "in", 11.0);
		assertEquals(10.0, shown(sequenceOut0), 0.0);
		assertEquals(11.0, shown(sequenceOut1), 0.0);
		assertEquals("[out0, out1]", lit.toString());
	}

	@Test
	public void patchJackModulesCarryMessagesThroughTheirPatch() throws Exception {
		// The new patch is found by its module's name and cast, so that modules can be added
		// inside it rather than to the top patch.
		PatchModulePresenter inner = (PatchModulePresenter) topPatch.findPresenterByName(add("patch").getName());
		MirerexModule input = add(inner, "input");
		MirerexModule output = add(inner, "output");
		// Inside the inner patch, the input module's "output" jack feeds the output module's
		// "input" jack.
		connect(input, "output", output, "input");
		// The patch's own jacks are named after their modules.
		MirerexModule patch = inner.getModule();
		MirerexModule show = show(patch, "output");
		// The 9.0 enters the outer patch's "input" jack, crosses the inner wiring, and leaves on
		// the outer "output" jack.
		send(patch, "input", 9.0);
		assertEquals(9.0, shown(show), 0.0);
	}

	@Test
	public void keyMatchSendsTheKeyCodeOnPressFromOnAndOnReleaseFromOff() throws Exception {
		final List<KeyListener> playKeyListeners = new ArrayList<KeyListener>();
		// Replaces the GUI service with one whose file dialogs answer null and whose play-key
		// listeners are only kept in a list. This is set before keyMatch is added, because the
		// test expects the list to hold the module's listener right after the add.
		engine.setGUIService(new GUIService() {
			public File askSaveFile(File defaultFile) {
				return null;
			}

			public File askSaveFile(File defaultFile, String extension) {
				return null;
			}

			public File askOpenFileXML(File defaultFile) {
				return null;
			}

			public File askOpenFile(File defaultFile, String extension) {
				return null;
			}

			public ModulePresenter[] getSelectedModulePresenters() {
				return new ModulePresenter[0];
			}

			public void addPlayKeyListener(KeyListener l) {
				playKeyListeners.add(l);
			}

			public void removePlayKeyListener(KeyListener l) {
				playKeyListeners.remove(l);
			}

			public void setPlayKeysOverride(boolean mapKeys) {
			}
		});
		MirerexModule keyMatch = add("keyMatch");
		MirerexModule on = show(keyMatch, "on");
		MirerexModule off = show(keyMatch, "off");
		// The first recorded listener is the one keyMatch registered, and the test calls it
		// directly instead of typing.
		KeyListener listener = playKeyListeners.get(0);
		JPanel source = new JPanel();
		listener.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_J, 'j'));
		listener.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_K, 'k'));
		drain();
		// After J and then K are pressed, on holds the code of K (the char 'K' widened to a
		// double) and off stays 0.0 until a release.
		assertEquals('K', shown(on), 0.0);
		assertEquals(0.0, shown(off), 0.0);
		listener.keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_K, 'k'));
		drain();
		assertEquals('K', shown(off), 0.0);

		// Deleting the presenter must unregister the listener and leave the list empty.
		topPatch.findPresenterByName("keyMatch").delete();
		assertTrue(playKeyListeners.isEmpty());
	}

	@Test
	public void saveAndLoadKeepTheKeyAndJackValuesAndLoadKickKicksOnLoad() throws Exception {
		MirerexModule plus = add("+");
		send(plus, "B", 5.0);
		// loadKick's output drives A, while B holds 5. Before any load, plus has sent nothing and
		// reads 0.0.
		connect(add("loadKick"), "out", plus, "A");
		KeyMatchModule keyMatch = (KeyMatchModule) add("keyMatch");
		keyMatch.setKey('Q');
		assertEquals(0.0, out(plus), 0.0);

		File file = folder.newFile("modules.xml");
		topPatch.save(file);
		topPatch.clear();
		// Clear drops every module and load rebuilds them. The drain lets the loaded loadKick fire
		// its kick.
		topPatch.load(file);
		drain();

		PatchModule patch = topPatch.getPatchModule();
		// The modules are looked up by name again, because clear and load replaced the objects.
		plus = patch.findModuleByName("plus");
		assertEquals(5.0, ((InputDoubleJack) plus.getJackByName("B")).getValue(), 0.0);
		// An output of 5.0 shows that the load kicked A and that the saved B of 5 survived the
		// round trip.
		assertEquals(5.0, out(plus), 0.0);
		assertEquals('Q', ((KeyMatchModule) patch.findModuleByName("keyMatch")).getKey());
	}
}
