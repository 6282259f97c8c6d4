/*
 * Connects patch messages to a JSyn data queue port. passMessage applies any
 * PatchMessageQueueCommand to the port, then hands every message to the base jack. willAccept
 * allows a link only from a DataQueueOutputJack.
 */
package com.mirerex.model.jsyn;

import com.jsyn.ports.UnitDataQueuePort;
import com.mirerex.plugin.InputJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.PatchMessage;

/**
 * Input on a unit's data queue port. Each PatchMessageQueueCommand that reaches it is applied to
 * the port.
 */
public class DataQueueInputJack extends InputJack
{
	private final UnitDataQueuePort port;

	public DataQueueInputJack( MirerexModule module, String name, UnitDataQueuePort port )
	{
		super( module, name, "queue of sequential data" );
		this.port = port;
	}

	@Override
	public void passMessage( PatchMessage msg )
	{
		// Other message types leave the port untouched but still reach the base handling.
		if( msg instanceof PatchMessageQueueCommand )
		{
			((PatchMessageQueueCommand) msg).apply( port );
		}
		super.passMessage( msg );
	}

	@Override
	public boolean willAccept( Jack otherJack )
	{
		return (otherJack instanceof DataQueueOutputJack) && super.willAccept( otherJack );
	}
}
