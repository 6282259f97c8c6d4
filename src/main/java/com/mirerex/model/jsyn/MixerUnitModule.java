package com.mirerex.model.jsyn;

import com.jsyn.unitgen.MixerMono;

/**
 * A GenericUnitModule on a MixerMono or MixerStereo. The mixer's constructor needs its number of
 * inputs, so the export passes it.
 */
public class MixerUnitModule extends GenericUnitModule
{
	@Override
	public String exportConstructorArguments()
	{
		return "" + ((MixerMono) getSound()).gain.getNumParts();
	}
}
