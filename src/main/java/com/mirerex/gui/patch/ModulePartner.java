package com.mirerex.gui.patch;

import com.mirerex.plugin.ModulePresenter;

import javax.swing.JComponent;

/**
 * Partner of a module view's header: pressing it selects the module and drags the selection.
 */
public class ModulePartner extends ComponentPartner
{
	public ModulePartner( JComponent header, ModulePresenter presenter )
	{
		super( header, presenter );
	}

	public void setSelected( boolean selected )
	{
		getPresenter().getView().setSelected( selected );
	}
}
