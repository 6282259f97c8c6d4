package com.mirerex.model.jsyn;

import com.jsyn.unitgen.MultiPassThrough;
import com.mirerex.plugin.MirerexModule;

/**
 * A stereo input that is heard: it feeds the shared JSynMixer and so the line out. It is not
 * exported, since an exported circuit has no line out of its own.
 */
public class StereoOutModule extends MirerexModule
{
	private final MultiPassThrough tiePoint = new MultiPassThrough( 2 );

	public StereoOutModule()
	{
		super( "Stereo output to the speakers, through the master level." );
		JSynBundle.getSynthesizer().add( tiePoint );
		new InputAudioJack( this, "left", tiePoint.input, 0 );
		new InputAudioJack( this, "right", tiePoint.input, 1 );
		JSynMixer mixer = JSynBundle.getMixer();
		tiePoint.output.connect( 0, mixer.getInput(), 0 );
		tiePoint.output.connect( 1, mixer.getInput(), 1 );
	}
}
