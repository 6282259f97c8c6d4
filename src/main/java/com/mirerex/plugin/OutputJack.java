/*
 * Fans a message out synchronously to every connected input jack, or hands it to the engine for
 * delivery at a timestamp.
 */
package com.mirerex.plugin;

import java.util.Iterator;

public class OutputJack extends Jack {
	private boolean asynchronous;
	private boolean blocked;

	public OutputJack(MirerexModule module, String name, String help) {
		super( module, name, help );
	}

	@Override
	public void passMessage(PatchMessage msg) {
		// Block re-entrant calls caused by feedback loops.
		if( !blocked ) {
			// A feedback loop that reaches this jack again during delivery is dropped instead of
			// recursing without end.
			blocked = true;
			Iterator<Jack> iterator = getConnected();
			while( iterator.hasNext()) {
				// Every connection is assumed to be an input jack.
				InputJack input = ( InputJack) iterator.next();
				input.passMessage( msg );
			}
			blocked = false;
		}
	}

	/** Pass the message after an interval of time. */
	public void sendMessageLater(WireTime timeStamp, PatchMessage msg) {
		// The engine is handed this jack and the message instead of delivering them now.
		getModule().getEngine().sendPassMessage(timeStamp, this, msg );
	}

	public boolean isAsynchronous() {
		return asynchronous;
	}
	
	@Override
	public boolean isOutput() {
		return true;
	}

	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

}
