/*
 * Declares the GUI calls the core uses: save and open file dialogs, the selected module
 * presenters, registering play key listeners, and a switch for mapping keys.
 */
package com.mirerex.model;

import com.mirerex.plugin.ModulePresenter;

import java.awt.event.KeyListener;
import java.io.File;

/**
 * General functions in the GUI that we use in the core.
 *
 */
public interface GUIService {
	public File askSaveFile(File defaultFile);

	public File askSaveFile(File defaultFile, String extension);

	public File askOpenFileXML(File defaultFile);

	public File askOpenFile(File defaultFile, String extension);

	public ModulePresenter[] getSelectedModulePresenters();
	
	void addPlayKeyListener(KeyListener l);
	void removePlayKeyListener(KeyListener l);
	public void setPlayKeysOverride(boolean mapKeys);
}
