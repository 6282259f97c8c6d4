/*
 * Registers the four MIDI input module types under the "input" group of the bundle named "midi",
 * and links bundle start and stop to opening and closing the shared MidiEngine's input.
 */
package com.mirerex.model.midi;

import com.mirerex.plugin.Bundle;

import java.util.logging.Logger;

import javax.swing.JToolBar;

public class MidiBundle extends Bundle {
    private static Logger logger = Logger.getLogger(MidiBundle.class.getName());
    
    private static MidiBundle instance = null;

    private static String GROUP_INPUT = "input";

    
    private JToolBar toolbar;
    private MidiEngine mMidiEngine = MidiEngine.getInstance();
	
	/**
	 * Creates the bundle on first call and returns that same instance afterwards.
	 */
	public static MidiBundle getInstance() {
		if (instance == null) {
			instance = new MidiBundle();
		}
		return instance;
	}

    @Override
    public String getName() {
        return "midi";
    }
    
    @Override
    public void addClasses() {
        addModule(GROUP_INPUT, "ccIn", ControlInModule.class);
        addModule(GROUP_INPUT, "ccInAuto", AutoControlInModule.class);
        addModule(GROUP_INPUT, "noteOnIn", NoteOnInModule.class);
        addModule(GROUP_INPUT, "noteOffIn", NoteOffInModule.class);
    }
    
	@Override
	public void start() {
		// Each start searches for a transmitter again, so a device attached after a stop can be
		// picked up.
		mMidiEngine.start();
	}
	
	@Override
	public void stop() {
		mMidiEngine.stop();
	}
    
    @Override
    public JToolBar getToolbar() {
        return toolbar;
    }
}
