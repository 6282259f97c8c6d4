package com.mirerex.model.jsyn;

/**
 * Make a stereo pair of inputs from a patch.
 */
public class AudioInputJackModule2 extends AudioInputJackModule
{
	public AudioInputJackModule2()
	{
		// Passes 2 as the part count to make a stereo pair.
		super( 2 );
	}
}
