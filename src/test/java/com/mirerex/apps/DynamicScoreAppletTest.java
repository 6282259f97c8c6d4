package com.mirerex.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jsyn.swing.JAppletFrame;
import com.mirerex.model.music.DynamicTrack;
import com.softsynth.score.Score;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * Record, as the score program runs it once the user has chosen a file, and Save As and Open
 * with the file dialog answered.
 */
public class DynamicScoreAppletTest {
	static {
		// The timer below answers and hides the file dialog while it is open. The JDK's GTK
		// dialog can crash the VM when hidden during its filename filter callback, so the plain
		// AWT dialog is used, as on a machine without GTK.
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
	}

	/** Made only when a file that names it is decoded. */
	public static class Made {
		static int count;

		public Made() {
			count++;
		}
	}

	@Test
	public void openTakesASavedScoreAndRefusesAFileNamingOtherClasses() throws Exception {
		final DynamicScoreApplet applet = new DynamicScoreApplet();
		final File saved = File.createTempFile("score", ".xml");
		final File other = new File(saved.getParent(), "other-" + saved.getName());
		saved.deleteOnExit();
		other.deleteOnExit();
		final File[] answer = { saved };
		final List<String> messages = new ArrayList<String>();
		// Answers the file dialog with answer[0], and closes a message dialog, keeping its text.
		// AWT's own dialog is answered as a user does, by entering the path in its file name
		// field, the last text field: hidden from code it resets the directory to the working one.
		final Timer answering = new Timer(50, e -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && (window instanceof FileDialog)) {
					TextField name = null;
					for (Component child : ((FileDialog) window).getComponents()) {
						name = (child instanceof TextField) ? (TextField) child : name;
					}
					if (name != null) {
						name.setText(answer[0].getPath());
						name.dispatchEvent(new ActionEvent(name, ActionEvent.ACTION_PERFORMED, name.getText()));
					} else {
						((FileDialog) window).setDirectory(answer[0].getParent() + File.separator);
						((FileDialog) window).setFile(answer[0].getName());
						window.setVisible(false);
					}
				} else if (window.isShowing() && (window instanceof JDialog)) {
					messages.add(String.valueOf(((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage()));
					window.dispose();
				}
			}
		});
		Field score = DynamicScoreApplet.class.getDeclaredField("score");
		score.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			new JAppletFrame("score", applet).test();
			answering.start();
			applet.saveSequenceAs();
		});
		Object before = score.get(applet);
		SwingUtilities.invokeAndWait(() -> applet.loadSequence());
		Object opened = score.get(applet);
		assertNotSame(before, opened);
		assertEquals(5, ((DynamicTrack) ((Score) opened).getElements().get(0)).getNotes().size());

		String text = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		Files.write(other.toPath(), text.replace("</java>",
				"<object class=\"" + Made.class.getName() + "\"/></java>").getBytes("UTF-8"));
		answer[0] = other;
		SwingUtilities.invokeAndWait(() -> applet.loadSequence());
		assertEquals(0, Made.count);
		assertSame(opened, score.get(applet));

		// A score with no track is refused too, and the opened score stays.
		Files.write(other.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<java version=\"17\" class=\"java.beans.XMLDecoder\">\n"
				+ " <object class=\"com.softsynth.score.Score\"/>\n</java>\n").getBytes("UTF-8"));
		SwingUtilities.invokeAndWait(() -> applet.loadSequence());
		answering.stop();
		assertSame(opened, score.get(applet));
		assertTrue(messages.toString(), messages.size() == 2 && messages.get(0).contains("not opened")
				&& messages.get(1).contains("not opened"));
	}

	@Test
	public void recordWritesTheScoreToASilentWaveFile() throws Exception {
		final DynamicScoreApplet applet = new DynamicScoreApplet();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new JAppletFrame("score", applet).test();
			}
		});
		File file = File.createTempFile("take", ".wav");
		file.deleteOnExit();
		// The file the chooser in recordScore would have given.
		Field chosen = DynamicScoreApplet.class.getDeclaredField("lastRecordingFile");
		chosen.setAccessible(true);
		chosen.set(applet, file);

		long start = System.nanoTime();
		applet.recordThreadRun();
		double seconds = (System.nanoTime() - start) / 1e9;

		AudioInputStream audio = AudioSystem.getAudioInputStream(file);
		assertEquals(2, audio.getFormat().getChannels());
		double recorded = audio.getFrameLength() / audio.getFormat().getFrameRate();
		// The whole score, then the two seconds the program waits before it stops recording.
		assertTrue("recorded " + recorded, recorded > 2.5 && recorded <= seconds);
		byte[] data = new byte[(int) audio.getFrameLength() * audio.getFormat().getFrameSize()];
		new DataInputStream(audio).readFully(data);
		assertArrayEquals(new byte[data.length], data);
	}
}
