/*
 * Tests the music modules by adding them through EngineTest's add, send and drain helpers. It
 * covers frequency-to-pitch conversion both ways, the boolGrid clock, its view's clock button and
 * its reset, and the grid's row masks surviving a save and load. show() connects one grid output
 * to a core show module so the test can read what the grid sent. button() finds a Swing button in
 * the grid's view so it can be clicked.
 */
package com.mirerex.model.music;

import static org.junit.Assert.assertEquals;

import com.mirerex.model.EngineTest;
import com.mirerex.model.core.CoreBundle;
import com.mirerex.plugin.InputBitMaskJack;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.MirerexModel;
import com.mirerex.plugin.MirerexModelListener;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.OutputDoubleJack;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

/**
 * The music modules, added through MusicBundle and the engine.
 */
public class MusicModulesTest extends EngineTest {
	/** A show module fed by the given output. */
	private InputDoubleJack show(MirerexModule from, String output) throws Exception {
		// The show module's set jack becomes the probe; draining makes the connection take effect
		// before the caller sends anything.
		InputDoubleJack set = (InputDoubleJack) add(CoreBundle.getInstance(), "show").getModule().getJackByName("set");
		engine.sendConnectJacks(from.getJackByName(output), set);
		drain();
		return set;
	}

	/**
	 * Depth-first over the component tree: the first button with that text is returned, or null if
	 * there is none.
	 */
	private static JButton button(Container container, String text) {
		for (Component component : container.getComponents()) {
			if ((component instanceof JButton) && text.equals(((JButton) component).getText())) {
				return (JButton) component;
			}
			if (component instanceof Container) {
				JButton found = button((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void frequencyAndPitchConvertBothWays() throws Exception {
		MirerexModule toPitch = add(MusicBundle.getInstance(), "freqToPitch").getModule();
		MirerexModule toFrequency = add(MusicBundle.getInstance(), "pitchToFreq").getModule();
		send(toPitch, "in", 440.0);
		send(toFrequency, "in", 69.0);
		// 440 Hz is MIDI pitch 69, so each module undoes the other.
		assertEquals(69.0, ((OutputDoubleJack) toPitch.getJackByName("out")).getValue(), 1e-9);
		assertEquals(440.0, ((OutputDoubleJack) toFrequency.getJackByName("out")).getValue(), 1e-9);
	}

	@Test
	public void gridClockSendsOnSetRowsStepsAndLightsTheColumnResetGoesBack() throws Exception {
		ModulePresenter presenter = add(MusicBundle.getInstance(), "boolGrid");
		MirerexModule grid = presenter.getModule();
		InputBitMaskJack row0 = (InputBitMaskJack) grid.getJackByName("in0");
		final List<Integer> lit = new ArrayList<Integer>();
		// lit records each column index the grid reports through row 0's listener.
		row0.addModelListener(new MirerexModelListener() {
			public void nameChanged(MirerexModel model) {
			}

			public void onOffChanged(MirerexModel model, boolean on) {
			}

			public void indexChanged(MirerexModel model, int index) {
				lit.add(index);
			}
		});
		// Boxes: row 0 has columns 0 and 2, row 1 has column 1.
		row0.setValue(0b101);
		((InputBitMaskJack) grid.getJackByName("in1")).setValue(0b010);
		InputDoubleJack out0 = show(grid, "out0");
		InputDoubleJack out1 = show(grid, "out1");

		send(grid, "clock", 0.0);
		// The first clock plays column 0: bit 0 is set in row 0 (0b101) and clear in row 1
		// (0b010).
		assertEquals(1.0, out0.getValue(), 0.0);
		assertEquals(0.0, out1.getValue(), 0.0);

		// The clock button of the grid's view.
		presenter.getView().setup(null, engine);
		// Cleared so that the check below passes whether the grid sends 0 for an empty box or
		// sends nothing.
		out0.setValue(0.0);
		button(presenter.getView(), "clock").doClick();
		drain();
		assertEquals(0.0, out0.getValue(), 0.0);
		// The button stepped to column 1, where only row 1 has a box.
		assertEquals(1.0, out1.getValue(), 0.0);

		send(grid, "reset", 0.0);
		send(grid, "clock", 0.0);
		// Column 0 on the first clock, 1 from the button, then back to 0 after the reset and a
		// clock.
		assertEquals("[0, 1, 0]", lit.toString());
	}

	@Test
	public void saveAndLoadKeepTheGridBoxes() throws Exception {
		MirerexModule grid = add(MusicBundle.getInstance(), "boolGrid").getModule();
		((InputBitMaskJack) grid.getJackByName("in3")).setValue(0x8001);
		File file = folder.newFile("grid.xml");
		topPatch.save(file);
		topPatch.clear();
		topPatch.load(file);
		drain();
		// After clear and load, the earlier module reference is stale, so the module is looked up
		// again by name.
		grid = topPatch.getPatchModule().findModuleByName("boolGrid");
		assertEquals(0x8001, ((InputBitMaskJack) grid.getJackByName("in3")).getValue());
		// Rows never set load back as 0.
		assertEquals(0, ((InputBitMaskJack) grid.getJackByName("in0")).getValue());
	}
}
