package com.mirerex.model.jsyn;

import com.jsyn.unitgen.MixerMono;
import com.mirerex.plugin.ModulePresenter;

/**
 * Presenter for a mono mixer with 4 inputs, shown with a knob for each input.
 */
public class MixerMono4Presenter extends ModulePresenter
{
	public MixerMono4Presenter()
	{
		super( new MixerUnitModule() );
		MixerMono mixer = new MixerMono( 4 );
		((MixerUnitModule) getModule()).setup( mixer );
		setView( new MixerMonoView( this ) );
	}
}
