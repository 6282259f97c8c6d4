package com.mirerex.model.jsyn;

import com.jsyn.unitgen.PassThrough;
import com.mirerex.plugin.MirerexModule;

/**
 * An audio input whose recent values ScopeModuleView draws as a trace.
 */
public class AudioScopeModule extends MirerexModule
{
	private final PassThrough probe = new PassThrough();
	private final InputAudioJack input;

	public AudioScopeModule()
	{
		super( "Show the recent values of the input." );
		JSynBundle.getSynthesizer().add( probe );
		input = new InputAudioJack( this, "input", probe.input, 0 );
	}

	/** The value now at the input. */
	public double getValue()
	{
		return input.getValue();
	}
}
