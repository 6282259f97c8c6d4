/*
 * Presents a UnitVoiceModule and lets the computer keyboard play it. A VoiceKeyListener registered
 * with the global play-key service maps the characters of the keyboard string to major-scale
 * pitches. It drives noteOn and noteOff on the module unless the "on" jack is connected or this
 * voice sits inside another voice. delete must run to unregister that listener. A toolbar button
 * queues an engine command that adds any missing "frequency", "amplitude" and "output" port
 * modules, and the child add/remove callbacks keep a warning up while a non-exportable child
 * remains.
 */
package com.mirerex.model.jsyn;

import com.softsynth.math.AudioMath;
import com.mirerex.model.MirerexCommand;
import com.mirerex.model.MirerexEngine;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.plugin.InputActionJack;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.MirerexPluginServices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class UnitVoiceModulePresenter extends PatchModulePresenter {

	/**
	 * A character's position here is its scale index: 'z' is 0, 'a' is 7 (one octave up), 'q' is
	 * 14 and '1' is 21.
	 */
	static String keyboard = "zxcvbnmasdfghjqwertyu12345678";

	private KeyListener playKeyListener;
	/**
	 * Field initializers run after super(...) returns, so getModule() already yields the
	 * UnitVoiceModule created in the constructor.
	 */
	private UnitVoiceModule unitVoiceModule = (UnitVoiceModule) getModule();
	private InputActionJack inJack = (InputActionJack) unitVoiceModule
			.getJackByName("on");
	private JButton addPortsButton;

	class VoiceKeyListener implements KeyListener {
		// Use for retriggering.
		private char lastKeyDown;

		/**
		 * Unused.
		 */
		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			char key = e.getKeyChar();
			// Lowercasing lets a shifted key play the same note and lets a release match its
			// press.
			key = Character.toLowerCase(key);
			// Do not retrigger from auto-repeat.
			if (key != lastKeyDown) {
				// Save key for retriggering and for turning note off.
				lastKeyDown = key;
				// Auto-repeat sends keyPressed again with the same character, which is filtered
				// out above; pressing a different key while one is held starts a new note with no
				// separate off.
				noteOnMaybe(key);
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			char key = e.getKeyChar();
			key = Character.toLowerCase(key);
			// Only turn off when last key is released.
			if (key == lastKeyDown) {
				// Releasing an older key while a newer one is held is ignored, so the newer note
				// keeps sounding; clearing to 0 lets the same key trigger again.
				lastKeyDown = 0;
				noteOffMaybe(key);
			}
		}

	}

	public UnitVoiceModulePresenter() {
		super(new UnitVoiceModule());

		// Add listener for global playing.
		playKeyListener = new VoiceKeyListener();
		MirerexPluginServices.getInstance().addPlayKeyListener(
				playKeyListener);

	}

	double convertIndexToFreq(int index) {
		int pitch = convertIndexToPitch(index);
		// Example: 'd' is index 9, which gives pitch 16 below, and 16 + 48 = 64 is passed to
		// AudioMath.pitchToFrequency.
		return AudioMath.pitchToFrequency(pitch + 48);
	}

	private int convertIndexToPitch(int index) {
		// scale[0] stays 0, so the array holds the major-scale semitone offsets 0, 2, 4, 5, 7, 9,
		// 11.
		final int[] scale = new int[7];
		scale[1] = 2;
		scale[2] = 4;
		scale[3] = 5;
		scale[4] = 7;
		scale[5] = 9;
		scale[6] = 11;
		int pitch;
		// For index 9, octave is 1 and idx is 2, so the pitch is 12 + 4 = 16; the last key '8'
		// (index 28) gives octave 4, idx 0 and pitch 48.
		int octave = index / scale.length;
		int idx = index % scale.length;
		pitch = ((octave * 12) + scale[idx]);
		return pitch;
	}

	/**
	 * Play freq associated with character. Default is keyboard.
	 * 
	 * @param key
	 */
	protected void noteOnMaybe(char key) {
		if (isGlobalNoteOnEnabled()) {
			// Characters not in the string return -1 and play nothing.
			int index = keyboard.indexOf(key);
			if (index >= 0) {
				double freq = convertIndexToFreq(index);
				// Send 0.5 for a consistent amplitude.
				unitVoiceModule.noteOn(freq, 0.5);
			}
		}
	}

	private boolean isGlobalNoteOnEnabled() {
		// Keys are ignored if the "on" jack is connected
		// or if this voice is nested inside another voice.
		return (inJack.getConnectedCount() == 0)
				&& !(getParent() instanceof UnitVoiceModulePresenter);
	}

	protected void noteOffMaybe(char key) {
		if (isGlobalNoteOnEnabled()) {
			// Runs for any release that matched lastKeyDown, even for a key that is not in the
			// string, and silences every child module.
			unitVoiceModule.noteOff();
		}
	}

	@Override
	public void delete() {
		// Remove the listener.
		if (playKeyListener != null) {
			// Keeps a deleted voice from reacting to play keys; nulling the field makes a second
			// delete skip this.
			MirerexPluginServices.getInstance().removePlayKeyListener(
					playKeyListener);
			playKeyListener = null;
		}
		super.delete();
	}

	@Override
	public void addCustomTools(JToolBar toolbar) {
		toolbar.add(addPortsButton = new JButton("Add Stock Ports"));
		addPortsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				addStockPorts();
			}

		});
		addPortsButton
				.setToolTipText("Add prequency, amplitude, and output ports.");
	}

	protected void addStockPorts() {
		MirerexEngine engine = MirerexEngine.getInstance();
		// The ports are added inside an engine command rather than in the button handler; its undo
		// is empty, so undo leaves the added ports in place.
		engine.send(new MirerexCommand() {

			@Override
			public void execute() {
				addStockPortsNow();
			}

			@Override
			public void undo() {
			}

		});
	}

	private void addStockPortsNow() {
		// Inputs stack in a left column from (30, 20), 80 pixels apart; a name already in use is
		// skipped, but its slot is still reserved.
		int y = 20;
		int x = 30;

		// Is there already a frequency jack.
		if (!isNameInUse(UnitVoiceModule.NAME_FREQUENCY)) {
			// Each port is an "aInput" module from the JSyn bundle; it is renamed, its view is
			// refreshed and the name is registered so that later isNameInUse checks see it.
			ModulePresenter freqPresenter = MirerexEngine.getInstance()
					.addModuleNow(JSynBundle.getInstance(), this, "aInput", x, y);
			freqPresenter.getModule().setName(UnitVoiceModule.NAME_FREQUENCY);
			freqPresenter.getView().updateName();
			addUniqueName(UnitVoiceModule.NAME_FREQUENCY);
		}
		y += 80;

		// Is there already an amplitude jack.
		if (!isNameInUse(UnitVoiceModule.NAME_AMPLITUDE)) {
			ModulePresenter ampPresenter = MirerexEngine.getInstance()
					.addModuleNow(JSynBundle.getInstance(), this, "aInput", x, y);
			ampPresenter.getModule().setName(UnitVoiceModule.NAME_AMPLITUDE);
			ampPresenter.getView().updateName();
			addUniqueName(UnitVoiceModule.NAME_AMPLITUDE);
		}

		y = 20;
		// Places the output 150 pixels in from the patch frame's right edge, so this needs an open
		// patch frame.
		x = getPatchFrame().getWidth() - 150;
		if (!isNameInUse(UnitVoiceModule.NAME_OUTPUT)) {
			ModulePresenter outputPresenter = MirerexEngine.getInstance()
					.addModuleNow(JSynBundle.getInstance(), this,
							"aOutput", x, y);
			outputPresenter.getModule().setName(UnitVoiceModule.NAME_OUTPUT);
			outputPresenter.getView().updateName();
			addUniqueName(UnitVoiceModule.NAME_OUTPUT);
		}
	}

	private void warnNotExportable(ModulePresenter presenter) {
		setUserWarning(presenter.getModule().getName()
				+ " will not be exported");
	}

	@Override
	public void onPresenterAdded(ModulePresenter presenter) {
		// Only the most recently added non-exportable child is named in the warning.
		if (!presenter.getModule().isExportable()) {
			warnNotExportable(presenter);
		}
	}

	@Override
	public void onPresenterRemoved(ModulePresenter presenter) {
		if (!presenter.getModule().isExportable()) {
			// After clearing, the first non-exportable presenter found is named again, so the
			// warning persists while any such child remains.
			clearUserWarning();
			// See if there is another one.
			for (ModulePresenter pres : getPresenters()) {
				if (!pres.getModule().isExportable()) {
					warnNotExportable(pres);
					break;
				}
			}
		}
	}

}
