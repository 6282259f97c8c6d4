/*
 * Builds a module around a new InterpolatingDelay and allocates its buffer with as many frames as
 * the synthesizer frame rate, one second of audio. Export phase 6 writes the matching allocate
 * call with the rate read at export time, so a rate of 44100 gives allocate(44100).
 */
package com.mirerex.model.jsyn;

import com.jsyn.unitgen.InterpolatingDelay;
import com.softsynth.util.IndentingWriter;
import com.mirerex.gui.patch.GenericModuleView;
import com.mirerex.model.MirerexExporter;
import com.mirerex.plugin.ModulePresenter;

/**
 * Presenter for an InterpolatingDelay whose buffer holds
 * one second of audio at the synthesizer frame rate.
 */

public class Delay1Presenter extends ModulePresenter
{
	private Delay1UnitModule delayModule;
	private InterpolatingDelay delay;

	private static class Delay1UnitModule extends GenericUnitModule
	{

		@Override
		public void exportJavaSource(MirerexExporter exporter, int phaseIndex) {
			super.exportJavaSource(exporter, phaseIndex);
			IndentingWriter writer = exporter.getWriter();
			switch( phaseIndex )
			{
			
			case 6:
				{
					int rate = JSynBundle.getSynthesizer().getFrameRate();
					writer.println( getExportedObjectName() + ".allocate(" + rate + ");" );
				}
				break;
			default:
				break;
			}
		}
	}


	public Delay1Presenter()
	{
		super( new Delay1UnitModule() );
		setView( new GenericModuleView(this));
		// The cast holds because the constructor passed a Delay1UnitModule to super.
		delayModule = (Delay1UnitModule) getModule();
		
		delay = new InterpolatingDelay();
		delayModule.setup( delay );
		
		int rate = JSynBundle.getSynthesizer().getFrameRate();
		delay.allocate(rate);
	}

}
