package com.mirerex.tools;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Remembers whether something has been modified since it was last saved or loaded.
 *
 */
public class ModificationTracker {
	private boolean dirty;
	private final CopyOnWriteArrayList<ModificationListener> listeners = new CopyOnWriteArrayList<ModificationListener>();

	public boolean isDirty() {
		return dirty;
	}

	/** Listeners are told only when the flag changes. */
	public void setDirty(boolean dirty) {
		if (this.dirty != dirty) {
			this.dirty = dirty;
			for (ModificationListener listener : listeners) {
				listener.stateChanged(this);
			}
		}
	}

	public void addModificationListener(ModificationListener listener) {
		listeners.add(listener);
	}
}
