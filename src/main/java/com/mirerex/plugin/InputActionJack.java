package com.mirerex.plugin;

/**
 * An input jack that performs an action for each message. Shown as a button in a generic view.
 */
public abstract class InputActionJack extends InputJack {

	public InputActionJack(MirerexModule module, String name, String help) {
		super(module, name, help);
	}

	public abstract void execute();

	/** Called for each message. By default the message is ignored. */
	public void execute(PatchMessage msg) {
		execute();
	}

	@Override
	public void passMessage(PatchMessage msg) {
		super.passMessage(msg);
		execute(msg);
	}

	@Override
	public int getViewType() {
		return 1;
	}
}
