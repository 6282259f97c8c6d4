/*
 * The sending end of a data queue link; it pairs only with DataQueueInputJack, which makes the
 * same type check from its own side.
 */
package com.mirerex.model.jsyn;

import com.mirerex.plugin.Jack;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.OutputJack;

/**
 * Sends PatchMessageQueueCommands. It connects only to a DataQueueInputJack.
 */
public class DataQueueOutputJack extends OutputJack
{
	public DataQueueOutputJack( MirerexModule module, String name, String help )
	{
		super( module, name, help );
	}

	@Override
	public boolean willAccept( Jack otherJack )
	{
		return (otherJack instanceof DataQueueInputJack) && super.willAccept( otherJack );
	}
}
