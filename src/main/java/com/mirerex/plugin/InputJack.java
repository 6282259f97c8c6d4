package com.mirerex.plugin;

/**
 * A jack that receives messages. It keeps the last one for its module to read.
 */
public class InputJack extends Jack {
	private PatchMessage lastMessage;

	public InputJack(MirerexModule module, String name, String help) {
		super(module, name, help);
	}

	/**
	 * Store the message. A kickable jack then kicks its module at once, so the module's outputs
	 * are up to date when this returns.
	 */
	@Override
	public void passMessage(PatchMessage msg) {
		lastMessage = msg;
		if (isKickable()) {
			getModule().kick();
		}
	}

	public PatchMessage getLastMessage() {
		return lastMessage;
	}
}
