/* Stand-in for the JSyn class of this name: reads audio files through javax.sound.sampled (see README). */
package com.jsyn.util;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import com.jsyn.data.FloatSample;

public class SampleLoader {
	/**
	 * Read a WAV (or other Java Sound) file into a new sample with the file's channels and frame
	 * rate; values run from -1.0 to just under 1.0.
	 */
	public static FloatSample loadFloatSample(File file) throws IOException {
		try (AudioInputStream source = AudioSystem.getAudioInputStream(file)) {
			AudioFormat format = source.getFormat();
			int channels = format.getChannels();
			AudioFormat pcm16 = new AudioFormat(format.getSampleRate(), 16, channels, true, false);
			byte[] bytes = AudioSystem.getAudioInputStream(pcm16, source).readAllBytes();
			float[] data = new float[bytes.length / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (short) ((bytes[i * 2] & 0xFF) | (bytes[i * 2 + 1] << 8)) / 32768.0f;
			}
			FloatSample sample = new FloatSample(data.length / channels, channels);
			sample.write(data);
			sample.setFrameRate(format.getSampleRate());
			return sample;
		} catch (UnsupportedAudioFileException e) {
			throw new IOException("Not a supported audio file: " + file, e);
		}
	}
}
