package com.mirerex.model;

import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The files last loaded, saved and exported, kept between runs in the user's preferences.
 *
 */
public class MirerexPreferences {
	private static final String KEY_LOAD_FILE = "lastLoadFile";
	private static final String KEY_SAVE_FILE = "lastSaveFile";
	private static final String KEY_EXPORT_FILE = "lastExportFile";
	private static MirerexPreferences instance;
	private final Preferences prefs = Preferences.userNodeForPackage(MirerexPreferences.class);

	public static synchronized MirerexPreferences getInstance() {
		if (instance == null) {
			instance = new MirerexPreferences();
		}
		return instance;
	}

	/** Null when nothing has been loaded yet. */
	public File getLastLoadFile() {
		return getFile(KEY_LOAD_FILE, null);
	}

	public void setLastLoadFile(File file) {
		setFile(KEY_LOAD_FILE, file);
	}

	/** Null when nothing has been saved yet. */
	public File getLastSaveFile() {
		return getFile(KEY_SAVE_FILE, null);
	}

	public void setLastSaveFile(File file) {
		setFile(KEY_SAVE_FILE, file);
	}

	/** Never null: before the first export it is Untitled.java in the working folder. */
	public File getLastExportFile() {
		return getFile(KEY_EXPORT_FILE, new File("Untitled.java").getAbsolutePath());
	}

	public void setLastExportFile(File file) {
		setFile(KEY_EXPORT_FILE, file);
	}

	private File getFile(String key, String defaultPath) {
		String path = prefs.get(key, defaultPath);
		return (path == null) ? null : new File(path);
	}

	private void setFile(String key, File file) {
		prefs.put(key, file.getAbsolutePath());
		try {
			// Written out now, so the file is kept even if the program does not end normally.
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
