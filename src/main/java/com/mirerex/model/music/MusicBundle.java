package com.mirerex.model.music;

import com.mirerex.plugin.Bundle;

/**
 * Registers the music modules: pitch conversions and the boolean grid sequencer.
 */
public class MusicBundle extends Bundle {
	private static MusicBundle instance = null;

	// Module groups

	private static String
		GROUP_CONVERT = "convert",
		GROUP_SEQUENCE = "sequence";

	/** Rows of the grid. */
	private static final int GRID_ROWS = 4;
	/** Columns of the grid: BitMaskJackView shows 16 boxes. */
	private static final int GRID_COLUMNS = 16;

	/** A boolean grid of a fixed size, made through its no-argument constructor. */
	public static class FixedBooleanGridModule extends BooleanGridModule {
		public FixedBooleanGridModule() {
			super(GRID_ROWS, GRID_COLUMNS);
		}
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static MusicBundle getInstance() {
		if (instance == null)
			instance = new MusicBundle();
		return instance;
	}

	@Override
	public String getName() {
		return "music";
	}

	@Override
	public void addClasses() {
		addModule(GROUP_CONVERT, "freqToPitch", ConvertFrequencyToPitchModel.class);
		addModule(GROUP_CONVERT, "pitchToFreq", ConvertPitchToFrequencyModel.class);
		addModule(GROUP_SEQUENCE, "boolGrid", FixedBooleanGridModule.class);
	}

}
