package com.mirerex.model.jsyn;

import com.mirerex.gui.patch.GenericModuleView;
import com.mirerex.plugin.ModulePresenter;

/**
 * View for modules that have a queue of data that they send to the audio
 * thread.
 */
public class SequentialDataView extends GenericModuleView {

	private SequentialDataModuleBase sequentialDataModule;
	
	public SequentialDataView(ModulePresenter modulePresenter) {
		super(modulePresenter);
	}

	@Override
	public void setPresenter(ModulePresenter modulePresenter) {
		super.setPresenter(modulePresenter);
		// The module is re-read each time a presenter is set, and it must be a
		// SequentialDataModuleBase or the cast throws.
		this.sequentialDataModule = (SequentialDataModuleBase) modulePresenter.getModule();
	}

	
}
