package com.mirerex.model.core;

import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.MirerexPluginServices;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Presenter of a KeyMatchModule: while play keys are on, pressing the module's key sends it out of
 * "on" and releasing it sends it out of "off". Letter case is ignored.
 */
public class KeyMatchModulePresenter extends ModulePresenter {
	private KeyMatchModule keyMatchModule;
	private KeyListener playKeyListener;

	class KeyMatchListener implements KeyListener {
		// Set while the key is held, so auto-repeat does not send again.
		private boolean down;

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (matches(e) && !down) {
				down = true;
				keyMatchModule.sendOnMessage();
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			if (matches(e) && down) {
				down = false;
				keyMatchModule.sendOffMessage();
			}
		}

		private boolean matches(KeyEvent e) {
			return Character.toLowerCase(e.getKeyChar()) == Character
					.toLowerCase(keyMatchModule.getKey());
		}
	}

	public KeyMatchModulePresenter() {
		super(new KeyMatchModule("Send the key's code from \"on\" when its play key is pressed, and from \"off\" when it is released."));
		keyMatchModule = (KeyMatchModule) getModule();
		playKeyListener = new KeyMatchListener();
		MirerexPluginServices.getInstance().addPlayKeyListener(playKeyListener);
	}

	@Override
	public void delete() {
		// Without this, the shared service would keep calling a deleted module.
		if (playKeyListener != null) {
			MirerexPluginServices.getInstance().removePlayKeyListener(playKeyListener);
			playKeyListener = null;
		}
		super.delete();
	}

}
