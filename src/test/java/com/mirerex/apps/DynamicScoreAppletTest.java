package com.mirerex.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jsyn.swing.JAppletFrame;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Record, as the score program runs it once the user has chosen a file.
 */
public class DynamicScoreAppletTest {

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
