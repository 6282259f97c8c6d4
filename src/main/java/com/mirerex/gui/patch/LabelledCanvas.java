package com.mirerex.gui.patch;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * A component that paints a line of text, left, centre or right aligned. Subclasses may paint
 * below the text in drawUnderText. The background is filled only when one was set, so by default
 * the parent's colour shows through.
 */
@SuppressWarnings("serial")
public class LabelledCanvas extends JComponent
{
	private static final int MARGIN = 2;
	private String text;
	private int alignment = SwingConstants.LEFT;

	public LabelledCanvas( String text )
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setText( String text )
	{
		this.text = text;
		repaint();
	}

	/** @param alignment SwingConstants.LEFT, CENTER or RIGHT */
	public void setAlignment( int alignment )
	{
		this.alignment = alignment;
		repaint();
	}

	/** Called before the text is painted. Does nothing here. */
	public void drawUnderText( Graphics g )
	{
	}

	@Override
	public void paintComponent( Graphics g )
	{
		int width = getWidth();
		int height = getHeight();
		if( isBackgroundSet() )
		{
			g.setColor( getBackground() );
			g.fillRect( 0, 0, width, height );
		}
		drawUnderText( g );
		if( text != null )
		{
			g.setFont( getFont() );
			FontMetrics metrics = g.getFontMetrics();
			int textWidth = metrics.stringWidth( text );
			int x = MARGIN;
			if( alignment == SwingConstants.RIGHT )
			{
				x = width - textWidth - MARGIN;
			}
			else if( alignment == SwingConstants.CENTER )
			{
				x = (width - textWidth) / 2;
			}
			// Baseline placed so the text is centred vertically.
			int y = (height - metrics.getHeight()) / 2 + metrics.getAscent();
			g.setColor( getForeground() );
			g.drawString( text, x, y );
		}
	}
}
