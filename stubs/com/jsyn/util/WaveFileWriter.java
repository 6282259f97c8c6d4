/* Stand-in for the JSyn class of this name: writes WAV files through javax.sound.sampled (see README). */
package com.jsyn.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Collects samples, interleaved by frame, from -1.0 to 1.0, and writes them as a PCM WAV file on
 * close. Set the format before the first write.
 */
public class WaveFileWriter {
	private final OutputStream stream;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private int frameRate = 44100;
	private int samplesPerFrame = 1;
	private int bitsPerSample = 16;

	public WaveFileWriter(File file) throws FileNotFoundException {
		stream = new FileOutputStream(file);
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setSamplesPerFrame(int samplesPerFrame) {
		this.samplesPerFrame = samplesPerFrame;
	}

	public void setBitsPerSample(int bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}

	/** Add one sample, clipped to -1.0 .. 1.0, as a little-endian signed integer. */
	public void write(double value) {
		long max = (1L << (bitsPerSample - 1)) - 1;
		long sample = Math.round(Math.max(-1.0, Math.min(1.0, value)) * max);
		for (int i = 0; i < bitsPerSample; i += 8) {
			data.write((int) (sample >> i));
		}
	}

	/** Write the WAV file with all the samples and close it. */
	public void close() throws IOException {
		try (OutputStream out = stream) {
			AudioFormat format = new AudioFormat(frameRate, bitsPerSample, samplesPerFrame, true, false);
			byte[] bytes = data.toByteArray();
			AudioInputStream audio = new AudioInputStream(new ByteArrayInputStream(bytes), format,
					bytes.length / format.getFrameSize());
			AudioSystem.write(audio, AudioFileFormat.Type.WAVE, out);
		}
	}
}
