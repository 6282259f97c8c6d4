package com.mirerex.tools;

/**
 * Hears when a ModificationTracker becomes dirty or clean.
 */
public interface ModificationListener {
	public void stateChanged(ModificationTracker tracker);
}
