package com.mirerex.plugin;

/**
 * Hears about jacks being added to or removed from a module.
 */
public interface MirerexModuleListener {
	public void jackAdded(MirerexModule module, Jack jack);

	public void jackRemoved(MirerexModule module, Jack jack);
}
