package com.mirerex.model.jsyn;

import com.jsyn.unitgen.MixerStereo;
import com.mirerex.plugin.ModulePresenter;

/**
 * Presenter for a stereo mixer with 8 inputs, shown with a gain and a pan knob for each input.
 */
public class MixerStereo8Presenter extends ModulePresenter
{
	public MixerStereo8Presenter()
	{
		super( new MixerUnitModule() );
		MixerStereo mixer = new MixerStereo( 8 );
		((MixerUnitModule) getModule()).setup( mixer );
		setView( new MixerView( this ) );
	}
}
