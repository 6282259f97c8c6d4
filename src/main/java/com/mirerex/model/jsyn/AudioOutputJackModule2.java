package com.mirerex.model.jsyn;

/**
 * Stereo port from patch.
 */
public class AudioOutputJackModule2 extends AudioOutputJackModule
{
	public AudioOutputJackModule2()
	{
		// Two parts give indexed jack names, e.g. input0 and input1.
		super( 2 );
	}

}
