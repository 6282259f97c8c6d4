package com.mirerex.gui.patch;

import com.mirerex.plugin.Jack;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Partner of a component that shows a jack. It becomes the jack's partner, so the last component
 * made for a jack (its plug, when it has one) is where its wires are tied.
 */
public class JackPartner extends ComponentPartner
{
	private Jack jack;

	public JackPartner( JComponent component, ModulePresenter presenter, Jack jack )
	{
		super( component, presenter );
		this.jack = jack;
		jack.setPartner( this );
	}

	/** @return the JackPartner of the component, or null when it has none. */
	public static JackPartner getJackPartner( Component component )
	{
		if( component instanceof JComponent )
		{
			ComponentPartner partner = getComponentPartner( (JComponent) component );
			if( partner instanceof JackPartner )
			{
				return (JackPartner) partner;
			}
		}
		return null;
	}

	public Jack getJack()
	{
		return jack;
	}

	public boolean isOutput()
	{
		return jack.isOutput();
	}

	/**
	 * Where wires meet this jack, relative to refLoc (a point on the screen): the middle of the
	 * component's right edge for an output, of its left edge for an input.
	 */
	public Point getTiePoint( Point refLoc )
	{
		JComponent component = getComponent();
		Point loc = component.getLocationOnScreen();
		int x = loc.x - refLoc.x;
		if( isOutput() )
		{
			x += component.getWidth();
		}
		int y = loc.y - refLoc.y + (component.getHeight() / 2);
		return new Point( x, y );
	}
}
