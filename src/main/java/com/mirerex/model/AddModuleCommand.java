/*
 * Adds a module to a patch through the engine and makes it undoable. execute has MirerexEngine
 * create the module at the stored x, y, keeps the name the new module got, and pushes itself for
 * undo. undo finds that name in the parent presenter and deletes that module.
 */
package com.mirerex.model;

import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.ModulePresenter;

/**
 * Add a module to a patch.
 *
 */
public class AddModuleCommand implements MirerexCommand {
	int x;
	int y;
	String type;
	PatchModulePresenter parentPresenter;
	Bundle bundle;
	private String mModuleName;

	public AddModuleCommand(Bundle bundle, PatchModulePresenter presenter, String type) {
		// Uses 20, 20 as the default position.
		this(bundle, presenter, type, 20, 20);
	}
	
	public AddModuleCommand(Bundle bundle, PatchModulePresenter presenter, String type, int x, int y) {
		this.bundle = bundle;
		this.parentPresenter = presenter;
		this.type = type;
		this.x = x;
		this.y = y;
	}

	public void undo() {
		ModulePresenter presenter = parentPresenter.findPresenterByName(mModuleName);
		presenter.delete();
	}

	public void execute() {
		MirerexEngine synth = MirerexEngine.getInstance();
		ModulePresenter presenter = synth.addModuleNow(bundle, parentPresenter, type, x, y);
		mModuleName = presenter.getModule().getName();
		synth.pushUndoCommand(this);
	}

	public String toString() {
		return "add " + mModuleName;
	}
}
