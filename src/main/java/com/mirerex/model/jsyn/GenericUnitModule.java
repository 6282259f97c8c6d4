package com.mirerex.model.jsyn;

import com.jsyn.ports.UnitDataQueuePort;
import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;
import com.jsyn.ports.UnitPort;
import com.jsyn.unitgen.UnitGenerator;

/**
 * Module for any JSyn unit generator. Its jacks are made from the unit's ports.
 */
public class GenericUnitModule extends UnitGenModule
{
	/**
	 * Adds the unit to the shared synthesizer and makes one jack for each part of each port. A
	 * port with several parts gives one jack per part with the index after the name, for example
	 * gain0, gain1; MixerView relies on those names.
	 */
	@Override
	public void setup( UnitGenerator unit )
	{
		super.setup( unit );
		JSynBundle.getSynthesizer().add( unit );
		for( UnitPort port : unit.getPorts() )
		{
			if( port instanceof UnitDataQueuePort )
			{
				new DataQueueInputJack( this, port.getName(), (UnitDataQueuePort) port );
				continue;
			}
			int numParts = port.getNumParts();
			for( int i = 0; i < numParts; i++ )
			{
				String name = port.getName();
				if( numParts > 1 ) name += i;
				if( port instanceof UnitInputPort )
				{
					new InputAudioJack( this, name, (UnitInputPort) port, i );
				}
				else if( port instanceof UnitOutputPort )
				{
					OutputAudioJack jack = new OutputAudioJack( this, name, (UnitOutputPort) port );
					jack.setPartIndex( i );
				}
			}
		}
	}
}
