package com.mirerex.plugin;

/**
 * Hears about changes to a MirerexModel such as a module or a jack.
 */
public interface MirerexModelListener {
	public void nameChanged(MirerexModel model);

	public void onOffChanged(MirerexModel model, boolean onOrOff);

	public void indexChanged(MirerexModel model, int index);
}
