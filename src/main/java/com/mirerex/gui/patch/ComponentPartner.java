package com.mirerex.gui.patch;

import com.mirerex.plugin.ModulePresenter;

import javax.swing.JComponent;

/**
 * Links a component of a module view to the module it shows, so PatchBox can tell from a mouse
 * event what was pressed. The partner is kept as a client property of the component.
 */
public class ComponentPartner
{
	private static final String PARTNER_KEY = "mirerex.partner";

	private JComponent component;
	private ModulePresenter presenter;

	public ComponentPartner( JComponent component, ModulePresenter presenter )
	{
		this.component = component;
		this.presenter = presenter;
		component.putClientProperty( PARTNER_KEY, this );
	}

	/** @return the partner of the component, or null when it has none. */
	public static ComponentPartner getComponentPartner( JComponent component )
	{
		return (ComponentPartner) component.getClientProperty( PARTNER_KEY );
	}

	public JComponent getComponent()
	{
		return component;
	}

	public ModulePresenter getPresenter()
	{
		return presenter;
	}

	/** A component is selected when the view of its module is selected. */
	public boolean isSelected()
	{
		return presenter.getView().isSelected();
	}
}
