package com.mirerex.gui.patch;

import com.mirerex.model.core.PatchModulePresenter;

/**
 * View of a sub-patch inside its parent patch. Its jacks are the patch's own jacks, which the
 * input and output jack modules inside the patch create on it; a jack added or removed there
 * rebuilds this view (see ModuleView.invalidateSetup). A double-click on the header opens the
 * sub-patch's frame.
 */
@SuppressWarnings("serial")
public class PatchModuleView extends GenericModuleView
{
	public PatchModuleView( PatchModulePresenter patchPresenter )
	{
		super( patchPresenter );
	}
}
