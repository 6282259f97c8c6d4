package com.mirerex.plugin;

import com.mirerex.gui.AlertUser;

import java.awt.Desktop;
import java.net.URL;

/**
 * Documentation of a module: a web page shown in the desktop's browser.
 */
public class ModuleDoc {
	private URL url;

	public ModuleDoc(URL url) {
		this.url = url;
	}

	/** Open the page, or tell the user why it cannot be opened. */
	public void show() {
		try {
			Desktop.getDesktop().browse(url.toURI());
		} catch (Exception e) {
			AlertUser.showError("Could not show " + url + "\n" + e);
		}
	}
}
