package com.mirerex.model.jsyn;

import com.jsyn.Synthesizer;
import com.jsyn.ports.UnitInputPort;
import com.jsyn.unitgen.LineOut;
import com.jsyn.unitgen.MixerStereo;

/**
 * The shared master output: a stereo mixer with a master level feeding the one LineOut. Part 0
 * of the input is the left channel, part 1 the right channel.
 */
public class JSynMixer
{
	private final MixerStereo mixer;
	private final LineOut lineOut;

	public JSynMixer( Synthesizer synth )
	{
		synth.add( mixer = new MixerStereo( 2 ) );
		synth.add( lineOut = new LineOut() );
		// Input 0 goes fully left and input 1 fully right.
		mixer.pan.set( 0, -1.0 );
		mixer.pan.set( 1, 1.0 );
		mixer.output.connect( 0, lineOut.input, 0 );
		mixer.output.connect( 1, lineOut.input, 1 );
		setLevel( 1.0 );
		lineOut.start();
	}

	/** The stereo input of the master output. */
	public UnitInputPort getInput()
	{
		return mixer.input;
	}

	/** Master level, 0.0 for silence up to 1.0. */
	public double getLevel()
	{
		return mixer.amplitude.get();
	}

	public void setLevel( double level )
	{
		mixer.amplitude.set( level );
	}
}
