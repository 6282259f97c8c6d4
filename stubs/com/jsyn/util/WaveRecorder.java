/* Stand-in for the JSyn class of this name: records the synthesizer's output to a WAV file (see README). */
package com.jsyn.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.jsyn.Synthesizer;
import com.jsyn.ports.UnitInputPort;

/**
 * Records a stereo input from start to stop as a 16 bit WAV file at the synthesizer's frame rate.
 * The engine stand-in renders nothing, so the recording is silence as long as the time recorded.
 */
public class WaveRecorder {
	private final Synthesizer synth;
	private final WaveFileWriter writer;
	private final UnitInputPort input = new UnitInputPort(2, "input");
	private double startTime;

	public WaveRecorder(Synthesizer synth, File file) throws FileNotFoundException {
		this.synth = synth;
		writer = new WaveFileWriter(file);
		writer.setFrameRate(synth.getFrameRate());
		writer.setSamplesPerFrame(2);
	}

	public UnitInputPort getInput() {
		return input;
	}

	public void start() {
		startTime = synth.getCurrentTime();
	}

	public void stop() {
		long frames = Math.round((synth.getCurrentTime() - startTime) * synth.getFrameRate());
		for (long i = 0; i < frames * 2; i++) {
			writer.write(0.0);
		}
	}

	/** Write the WAV file. */
	public void close() throws IOException {
		writer.close();
	}
}
