package com.mirerex.plugin;

import com.mirerex.model.GUIService;
import com.mirerex.model.MirerexEngine;

import java.awt.event.KeyListener;

/**
 * Services of the engine and the GUI that modules may use.
 */
public class MirerexPluginServices {
	private static MirerexPluginServices instance;

	public static synchronized MirerexPluginServices getInstance() {
		if (instance == null) {
			instance = new MirerexPluginServices();
		}
		return instance;
	}

	/** @return true while the engine is loading a patch */
	public boolean isLoading() {
		return MirerexEngine.getInstance().isLoading();
	}

	/** The listener hears the play keys. Does nothing when there is no GUI. */
	public void addPlayKeyListener(KeyListener listener) {
		GUIService guiService = MirerexEngine.getInstance().getGUIService();
		if (guiService != null) {
			guiService.addPlayKeyListener(listener);
		}
	}

	public void removePlayKeyListener(KeyListener listener) {
		GUIService guiService = MirerexEngine.getInstance().getGUIService();
		if (guiService != null) {
			guiService.removePlayKeyListener(listener);
		}
	}
}
