package com.mirerex.model.jsyn;

import com.jsyn.data.SequentialDataCommon;
import com.jsyn.ports.UnitDataQueuePort;
import com.mirerex.plugin.PatchMessage;

/**
 * Message asking a data queue to queue part of some sequential data. Code 0 queues the ON
 * portion, 1 the OFF portion and 2 all of the data. When immediate, whatever is already queued is
 * cleared first.
 */
public class PatchMessageQueueCommand extends PatchMessage
{
	private static final int QUEUE_ON = 0;
	private static final int QUEUE_OFF = 1;

	private final SequentialDataCommon data;
	private final int code;
	private boolean immediate;

	public PatchMessageQueueCommand( SequentialDataCommon data, int code )
	{
		this.data = data;
		this.code = code;
	}

	public void setImmediate( boolean immediate )
	{
		this.immediate = immediate;
	}

	/** Apply this command to a data queue port. */
	public void apply( UnitDataQueuePort port )
	{
		if( immediate ) port.clear();
		switch( code )
		{
		case QUEUE_ON:
			port.queueOn( data );
			break;
		case QUEUE_OFF:
			port.queueOff( data );
			break;
		default:
			port.queue( data );
			break;
		}
	}
}
