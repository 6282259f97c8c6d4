/*
 * Checks that EasyFileChooser.chooseOpenDirectory returns a folder the user approves from inside
 * it. A Swing timer plays the user: it finds the showing dialog's JFileChooser, selects the inner
 * folder, moves into it and approves.
 */
package com.mirerex.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The directory chooser, answered by selecting a folder, going into it and approving it there.
 */
public class EasyFileChooserTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth-first search of the component tree, returning the first JFileChooser found or null
	 * when none lies below c.
	 */
	private static JFileChooser chooser(Container c) {
		for (Component child : c.getComponents()) {
			JFileChooser found = (child instanceof JFileChooser) ? (JFileChooser) child
					: (child instanceof Container) ? chooser((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aFolderApprovedFromInsideItIsChosen() throws Exception {
		final File inner = folder.newFolder("songs");
		final Timer user = new Timer(100, e -> {
			for (Window window : Window.getWindows()) {
				JFileChooser fc = (window.isShowing() && (window instanceof JDialog)) ? chooser(window) : null;
				if (fc != null) {
					fc.setSelectedFile(inner);
					fc.setCurrentDirectory(inner);
					fc.approveSelection();
				}
			}
		});
		final File[] chosen = new File[1];
		SwingUtilities.invokeAndWait(() -> {
			// The modal dialog runs its own event loop, so the timer still fires while this call
			// blocks; stopping it afterwards keeps it from touching later dialogs.
			user.start();
			chosen[0] = EasyFileChooser.chooseOpenDirectory("Folder", null, folder.getRoot());
			user.stop();
		});
		assertEquals(inner, chosen[0]);
	}
}
