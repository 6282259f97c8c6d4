package com.mirerex.plugin;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of modules and jacks: a name, a help text and listeners that hear about changes.
 */
public class MirerexModel {
	protected String name;
	private String help;
	private final CopyOnWriteArrayList<MirerexModelListener> modelListeners = new CopyOnWriteArrayList<MirerexModelListener>();

	public String getName() {
		return name;
	}

	/** Set the name then tell the listeners. */
	public void setName(String name) {
		this.name = name;
		fireNameChanged();
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public void addModelListener(MirerexModelListener listener) {
		modelListeners.add(listener);
	}

	protected void fireNameChanged() {
		for (MirerexModelListener listener : modelListeners) {
			listener.nameChanged(this);
		}
	}

	public void fireOnOffChanged(boolean onOrOff) {
		for (MirerexModelListener listener : modelListeners) {
			listener.onOffChanged(this, onOrOff);
		}
	}

	public void fireIndexChanged(int index) {
		for (MirerexModelListener listener : modelListeners) {
			listener.indexChanged(this, index);
		}
	}
}
