package com.mirerex.model;

import com.mirerex.model.core.PatchModulePresenter;

/**
 * Delete the contents of a top patch whose frame has been closed.
 *
 */
public class ClearPatchCommand implements MirerexCommand {
	private PatchModulePresenter patchPresenter;

	public ClearPatchCommand(PatchModulePresenter patchPresenter) {
		this.patchPresenter = patchPresenter;
	}

	public void execute() {
		patchPresenter.clear();
	}

	/** The patch is closed, so there is nothing to restore it into. */
	public void undo() {
	}
}
