/*
 * Module view that replaces the usual jack rows with one vertical slider for the module's "in"
 * jack, under a header on top. The slider shares the jack's BoundedRangeModel, so dragging it
 * changes the jack directly.
 */
package com.mirerex.gui.patch;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Insets;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

@SuppressWarnings( "serial" )
public class FaderModuleView extends ModuleView
{

	public FaderModuleView()
	{
	}

	public FaderModuleView( ModulePresenter presenter )
	{
		super( presenter );
	}

	@Override
	public void makeJacks()
	{
		setSize( WIDTH, HEIGHT );
		final Insets insets = getInsets();
		makeVerticalJackBoxes();
		// The module must have a jack named "in" of type InputDoubleJack, or this cast fails.
		final InputDoubleJack inJack = (InputDoubleJack) getModule().getJackByName( "in" );
		final JSlider slider = new JSlider( SwingConstants.VERTICAL );
		BoundedRangeModel aModel = inJack.getBoundedRangeModel();
		slider.setModel( aModel );
		// With zero insets the slider is 32 by 190 at x 4, y 10, centered across the 40-wide view.
		int w = WIDTH - 8 - insets.left - insets.right;
		int h = HEIGHT - insets.top - insets.bottom - 10;
		slider.setSize( w, h );
		slider.setLocation(( WIDTH - w )/2, insets.top + 10 );
		addComponent( slider );
	}

	@Override
	public JComponent makeHeader()
	{
		final HeaderBox header = createTopHeaderBox( WIDTH );
		addComponent( header );
		return header;
	}

	private static final int	WIDTH	= 40;
	private static final int	HEIGHT	= 200;
}
