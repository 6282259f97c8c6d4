package com.mirerex.model;

import com.mirerex.plugin.Jack;
import com.mirerex.plugin.PatchMessage;

/**
 * Pass a message to a jack on the engine thread.
 *
 */
public class PassMessageCommand implements MirerexCommand {
	private Jack jack;
	private PatchMessage message;

	public PassMessageCommand(Jack jack, PatchMessage message) {
		this.jack = jack;
		this.message = message;
	}

	public void execute() {
		jack.passMessage(message);
	}

	/** A passed message cannot be taken back. */
	public void undo() {
	}
}
