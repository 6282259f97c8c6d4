package com.mirerex.tools;

import java.io.File;

/**
 * Helpers for the file paths stored in patches.
 *
 */
public class FileTools {

	/** Turns '/' and '\' into this host's separator, so paths saved on another system work here. */
	public static String convertFileSeparatorsToHost(String fileName) {
		return fileName.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/**
	 * A relative name is taken from the folder of moduleFile (or from the working folder when
	 * moduleFile is null). Returns null when no such file exists.
	 */
	public static File resolveRelativePath(File moduleFile, String name) {
		File file = new File(name);
		if (!file.isAbsolute() && (moduleFile != null)) {
			file = new File(moduleFile.getAbsoluteFile().getParentFile(), name);
		}
		return file.exists() ? file : null;
	}

	/**
	 * The nearest folder above fileName that exists, or null when there is none. A relative name
	 * is not made absolute, so "b.xml" or a missing "sub/b.xml" gives null.
	 */
	public static File findExistingParent(String fileName) {
		File parent = new File(fileName).getParentFile();
		while ((parent != null) && !parent.exists()) {
			parent = parent.getParentFile();
		}
		return parent;
	}

	/**
	 * The path of absolutePath seen from the folder of targetFile, for example "sub/a.xml" or
	 * "../b.wav". With no target file the path is returned unchanged.
	 */
	public static String makePathRelative(String absolutePath, File targetFile) {
		if (targetFile == null) {
			return absolutePath;
		}
		File folder = targetFile.getAbsoluteFile().getParentFile();
		return folder.toPath().relativize(new File(absolutePath).toPath()).toString();
	}
}
