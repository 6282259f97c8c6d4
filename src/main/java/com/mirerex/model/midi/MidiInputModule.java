/*
 * Common base for the MIDI input modules; it only passes the help text on to MirerexModule.
 */
package com.mirerex.model.midi;

import com.mirerex.plugin.MirerexModule;

public class MidiInputModule extends MirerexModule {
	public MidiInputModule(String help) {
		super(help);
	}
}
