package com.mirerex.model.jsyn;

import com.jsyn.unitgen.MixerMono;
import com.mirerex.plugin.ModulePresenter;

/**
 * Presenter for a mono mixer with 8 inputs, shown with a knob for each input.
 */
public class MixerMono8Presenter extends ModulePresenter
{
	public MixerMono8Presenter()
	{
		super( new MixerUnitModule() );
		MixerMono mixer = new MixerMono( 8 );
		((MixerUnitModule) getModule()).setup( mixer );
		setView( new MixerMonoView( this ) );
	}
}
