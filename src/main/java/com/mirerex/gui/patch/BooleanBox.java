/*
 * A small round toggle box used as one cell of a bit grid. A mouse click flips the selected state
 * and then notifies the action listeners, which read the new state through isSelected. Painting
 * fills the background orange while the box is marked current and draws a cyan disc when it is
 * selected.
 */
package com.mirerex.gui.patch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

public class BooleanBox extends JPanel
{

	public BooleanBox()
	{
		super();
		addMouseListener( new MyMouseListener() );
		Dimension size = new Dimension( WIDTH, HEIGHT );
		setMinimumSize( size );
		setPreferredSize( size );
	}

	private class MyMouseListener extends MouseAdapter
	{
		@Override
		public void mouseClicked( MouseEvent e )
		{
			// The state is toggled before the listeners are fired, so they see the state after the
			// click.
			setSelected( !isSelected() );
			fireActionListeners();
		}
	}

	private boolean	mSelected;

	public boolean isSelected()
	{
		return mSelected;
	}

	public boolean isCurrent()
	{
		return mCurrent;
	}

	/**
	 * This does not repaint; callers must repaint after changing it.
	 */
	public void setCurrent( boolean current )
	{
		mCurrent = current;
	}

	private boolean	mCurrent;

	/**
	 * This fires no action listeners; only a mouse click does. Code that copies state in from the
	 * model therefore does not trigger a write back.
	 */
	public void setSelected( boolean selected )
	{
		mSelected = selected;
		repaint();
	}

	@Override
	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		Color backColor = mCurrent ? Color.ORANGE : getBackground();
		g.setColor( backColor );
		g.fillRect( 0, 0, getWidth(), getHeight() );
		int x = 0 + MARGIN / 2;
		int y = 0 + MARGIN / 2;
		int w = getWidth() - MARGIN;
		int h = getHeight() - MARGIN;
		// With the 20 by 20 size and margin 4, the circle starts at 2,2 with diameter 16. The
		// smaller side sets the diameter, so the circle stays round.
		int diameter = w < h ? w : h;
		if( mSelected )
		{
			g.setColor( Color.CYAN );
			g.fillOval( x, y, diameter, diameter );
		}
		g.setColor( Color.BLACK );
		g.drawOval( x, y, diameter, diameter );
	}

	public void fireActionListeners()
	{
		final ActionEvent ae = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "toggle" );
		for( final ActionListener listener : mActionListeners )
		{
			listener.actionPerformed( ae );
		}
	}

	public void addActionListener( ActionListener listener )
	{
		mActionListeners.add( listener );
	}

	public void removeActionListener( ActionListener listener )
	{
		mActionListeners.remove( listener );
	}

	/**
	 * A copy-on-write list lets a listener add or remove listeners while fireActionListeners is
	 * looping.
	 */
	private CopyOnWriteArrayList<ActionListener>	mActionListeners	= new CopyOnWriteArrayList<ActionListener>();

	private static final int						WIDTH				= 20;
	private static final int						HEIGHT				= 20;
	private static final int						MARGIN				= 4;
}
