package com.mirerex.model.jsyn;

import com.jsyn.unitgen.MixerStereo;
import com.mirerex.plugin.ModulePresenter;

/**
 * Presenter for a stereo mixer with 4 inputs, shown with a gain and a pan knob for each input.
 */
public class MixerStereo4Presenter extends ModulePresenter
{
	public MixerStereo4Presenter()
	{
		super( new MixerUnitModule() );
		MixerStereo mixer = new MixerStereo( 4 );
		((MixerUnitModule) getModule()).setup( mixer );
		setView( new MixerView( this ) );
	}
}
