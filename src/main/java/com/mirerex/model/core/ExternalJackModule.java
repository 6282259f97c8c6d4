package com.mirerex.model.core;

import com.mirerex.plugin.MirerexModule;

/**
 * Base of the modules that give their patch a jack on the outside. The subclass creates that jack
 * on the parent patch in addedToPatch and removes it in removedFromPatch.
 */
public abstract class ExternalJackModule extends MirerexModule {

	public ExternalJackModule(String help) {
		super(help);
	}

}
