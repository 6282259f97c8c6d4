/*
 * Bridges messages from a jack on the enclosing patch into this module's own "output" jack. The
 * patch-side jack is created in addedToPatch, dropped from the patch in removedFromPatch, and
 * renamed whenever the module is renamed.
 */
package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.PatchMessage;

public class InputJackModule extends ExternalJackModule {
	InputDoubleJack input;
	private OutputDoubleJack output = new OutputDoubleJack(this, "output");

	public InputJackModule() {
		super("Jack that connects outside the patch.");
	}

	@Override
	public void addedToPatch(PatchModule parent) {
		super.addedToPatch(parent);
		// Create in patch jack AFTER patch is known.
		input = new InputDoubleJack(parent, getName()) {
			@Override
			public void passMessage(PatchMessage msg) {
				// Each message goes to the inner output first, then gets the jack's normal
				// handling.
				InputJackModule.this.output.passMessage(msg);
				super.passMessage(msg);
			}
		};
	}

	@Override
	public void removedFromPatch() {
		getParent().removeJack(input);
		super.removedFromPatch();
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		// The input is null until the module has been added to a patch.
		if (input != null) {
			input.setName(name);
			input.setDefaultText(name);
		}
	}

	@Override
	public Jack[] getJacksToEdit() {
		Jack jacksToEdit[] = { input };
		return jacksToEdit;
	}

}
