package com.mirerex.plugin;

import java.awt.Component;

/**
 * Editor for one jack, shown as a row in the module editor.
 */
public interface JackEditor {
	public Component getComponent();
}
