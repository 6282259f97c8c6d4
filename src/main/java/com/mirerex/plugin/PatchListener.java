package com.mirerex.plugin;

import com.mirerex.model.core.PatchModule;

/**
 * Hears about modules being added to, removed from or rewired in a patch.
 */
public interface PatchListener {
	public void patchChanged(PatchModule patchModule);
}
