package com.mirerex.model.jsyn;

import com.mirerex.gui.patch.ModuleEditor;
import com.mirerex.gui.patch.ModuleView;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Component;

/**
 * Presenter for a SegmentedEnvelopeModule, with an editor for its envelope points.
 */
public class SegmentedEnvelopeModulePresenter extends ModulePresenter
{
	private SegmentedEnvelopeModule envelopeModule;

	public SegmentedEnvelopeModulePresenter()
	{
		super( new SegmentedEnvelopeModule() );
		setView( new SequentialDataView( this ) );
		envelopeModule = (SegmentedEnvelopeModule) getModule();
	}

	/**
	 * Module editor that shows the envelope points editor instead of the jack editors.
	 */
	private class EnvelopeModuleEditor extends ModuleEditor
	{
		public EnvelopeModuleEditor( ModuleView moduleView )
		{
			super( moduleView );
		}

		@Override
		public Component setupJackEditors( ModuleView moduleView, Jack[] jacks )
		{
			return new EnvelopePointsEditor( envelopeModule, SegmentedEnvelopeModulePresenter.this );
		}
	}

	@Override
	public ModuleEditor createModuleEditor()
	{
		return new EnvelopeModuleEditor( getView() );
	}
}
