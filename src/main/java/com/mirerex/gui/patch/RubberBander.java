package com.mirerex.gui.patch;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the shapes that follow the mouse in a PatchBox: the selection rubber band, the outline
 * of the modules being moved and the wire being dragged from a jack. Shapes are drawn in XOR
 * mode, so drawing one again erases it. Each shape remembers where and in which colour it was
 * drawn, so it is erased exactly, even after the band colour has changed.
 */
public class RubberBander
{
	private static final Color DEFAULT_BAND_COLOR = Color.BLACK;
	private Color bandColor = DEFAULT_BAND_COLOR;

	// Rectangle: anchor corner and the rectangle now on screen.
	private int anchorX, anchorY;
	private int rectX, rectY, rectWidth, rectHeight;
	private boolean rectDrawn;
	private Color rectColor;

	// Line: fixed start and the end now on screen.
	private int lineX1, lineY1, lineX2, lineY2;
	private boolean lineDrawn;
	private Color lineColor;

	public static Color getDefaultBandColor()
	{
		return DEFAULT_BAND_COLOR;
	}

	public void setBandColor( Color color )
	{
		bandColor = color;
	}

	/** A repaint has wiped the screen, so nothing is left to erase. */
	public void markErased()
	{
		rectDrawn = false;
		lineDrawn = false;
	}

	private void setXOR( Graphics g, Color color )
	{
		g.setColor( color );
		g.setXORMode( Color.WHITE );
	}

	private void xorRectangle( Graphics g )
	{
		setXOR( g, rectColor );
		g.drawRect( rectX, rectY, rectWidth, rectHeight );
		g.setPaintMode();
		rectDrawn = !rectDrawn;
	}

	/** Anchor a rubber band at (x, y); nothing is drawn until it is dragged. */
	public void startRectangle( int x, int y, int width, int height )
	{
		anchorX = x;
		anchorY = y;
		rectX = x;
		rectY = y;
		rectWidth = width;
		rectHeight = height;
		rectDrawn = false;
	}

	/** Draw the band from the anchor to (x, y), whichever way it was dragged. */
	public void dragRectangle( Graphics g, int x, int y )
	{
		undrawRectangle( g );
		rectX = Math.min( anchorX, x );
		rectY = Math.min( anchorY, y );
		rectWidth = Math.abs( x - anchorX );
		rectHeight = Math.abs( y - anchorY );
		rectColor = bandColor;
		xorRectangle( g );
	}

	public void undrawRectangle( Graphics g )
	{
		if( rectDrawn )
		{
			xorRectangle( g );
		}
	}

	/** Show the outline of the modules about to be moved. */
	public void startMovingRectangle( Graphics g, int x, int y, int width, int height )
	{
		startRectangle( x, y, width, height );
		moveRectangle( g, x, y );
	}

	/** Move the outline, keeping its size, so its corner is at (x, y). */
	public void moveRectangle( Graphics g, int x, int y )
	{
		undrawRectangle( g );
		rectX = x;
		rectY = y;
		rectColor = bandColor;
		xorRectangle( g );
	}

	public void endRectangle( Graphics g )
	{
		undrawRectangle( g );
	}

	/** Fix the start of the wire; nothing is drawn until it is dragged. */
	public void startLine( int x, int y )
	{
		lineX1 = x;
		lineY1 = y;
		lineDrawn = false;
	}

	/** Draw the wire from its start to (x, y). */
	public void drawLine( Graphics g, int x, int y )
	{
		undrawLine( g );
		lineX2 = x;
		lineY2 = y;
		lineColor = bandColor;
		xorLine( g );
	}

	public void undrawLine( Graphics g )
	{
		if( lineDrawn )
		{
			xorLine( g );
		}
	}

	public void endLine( Graphics g )
	{
		undrawLine( g );
	}

	private void xorLine( Graphics g )
	{
		setXOR( g, lineColor );
		g.drawLine( lineX1, lineY1, lineX2, lineY2 );
		g.setPaintMode();
		lineDrawn = !lineDrawn;
	}
}
