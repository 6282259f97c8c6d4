package com.mirerex.gui.patch;

import com.mirerex.plugin.Jack;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A label box for a jack. It draws a dot while the jack is on and a corner triangle for outputs.
 */
public class JackInABox extends LabelledCanvas
{
	private boolean  on;
	private Color ON_COLOR = new Color( 255, 64, 0 );
	private Jack jack;

	public JackInABox( Jack jack_ )
	{
		super( jack_.getDefaultText() );
		jack = jack_;
	}
	
	@Override
	public void drawUnderText( Graphics g )
	{
		if( on )
		{
			int width = getBounds().width;
			int height = getBounds().height;
			g.setColor( ON_COLOR );
			// Centres a circle as wide as the box is high: a 64x20 box gets diameter 20 at x=22.
			int x = (width - height) / 2;
			int y = 0;
			g.fillOval( x, y, height, height );
		}
	}

	@Override
	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		if( jack.isOutput() )
		{
			drawOutputMarker( g );
		}
	}

	private void drawOutputMarker( Graphics g )
	{
		int width = getBounds().width;
		// A small triangle in the top-right corner: at width 64 its points are (58,1), (63,1) and
		// (63,6).
		int[] px = {width - 6, width - 1, width - 1};
		int[] py = {1, 1, 6};
		g.setColor( getForeground() );
		g.fillPolygon( px, py, 3 );
	}

	public void setOn( boolean onOrOff )
	{
		on = onOrOff;
		repaint();
	}

	/**
	 * Show the current value of the jack.
	 */
	public void showValue()
	{
		setText( jack.getValueText() );
	}

	/**
	 * Show the default text of the jack.
	 */
	public void showDefaultText()
	{
		setText( jack.getDefaultText() );
	}

	/**
	 * Update the text shown in the box. If we are hovering over the box then
	 * show the value. Otherwise show the default text.
	 */
	public void updateText()
	{
		// A count above zero means the pointer is over the box.
		if( mForceValueDisplay > 0 )
			showValue();
		else
			showDefaultText();
	}

	public void incrementForceValueDisplay()
	{
		mForceValueDisplay++;
	}

	public void decrementForceValueDisplay()
	{
		mForceValueDisplay--;
	}
	
	private int mForceValueDisplay;
}
