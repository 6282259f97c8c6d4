package com.mirerex.plugin;

/**
 * The presenter made for a module class that has no presenter of its own.
 */
public class GenericModulePresenter extends ModulePresenter {

	public GenericModulePresenter(MirerexModule module) {
		super(module);
	}
}
