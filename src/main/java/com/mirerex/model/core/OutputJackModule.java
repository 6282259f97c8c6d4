/*
 * Passes each message kicked into this module's "input" jack out through a jack created on the
 * enclosing patch, under the module's name. That jack exists only between addedToPatch and
 * removedFromPatch.
 */
package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.PatchMessage;

public class OutputJackModule extends ExternalJackModule {
	private InputDoubleJack input = new InputDoubleJack(this, "input");
	OutputDoubleJack output;

	public OutputJackModule() {
		super("Jack that connects outside the patch.");
		input.setKickable(true);
	}

	@Override
	public void addedToPatch(PatchModule parent) {
		super.addedToPatch(parent);
		// Create in patch jack AFTER patch is known.
		output = new OutputDoubleJack(parent, getName());
	}

	@Override
	public void removedFromPatch() {
		getParent().removeJack(output);
		super.removedFromPatch();
	}

	@Override
	public void kick() {
		// The outgoing jack is null until the module has been added to a patch.
		PatchMessage msg = input.getLastMessage();
		output.passMessage(msg);
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		if (output != null) {
			output.setName(name);
			output.setDefaultText(name);
		}
	}

}
