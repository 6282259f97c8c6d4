package com.mirerex.model.jsyn;

import com.mirerex.gui.patch.HeaderBox;
import com.mirerex.gui.patch.ModuleView;
import com.mirerex.gui.patch.PatchFrame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * View for an AudioScopeModule. While it is shown, it samples the value at the scope's input
 * every few milliseconds and draws the recent values as a trace, scaled to the largest of them.
 */
@SuppressWarnings("serial")
public class ScopeModuleView extends ModuleView
{
	private static final int WIDTH = 160;
	private static final int HEIGHT = 90;
	private static final int SAMPLE_MSEC = 20;

	/** Ring of recent values, one per trace pixel. */
	private final double[] values = new double[WIDTH - 24];
	private int next;
	private final Trace trace = new Trace();
	private final Timer timer = new Timer( SAMPLE_MSEC, new ActionListener()
	{
		@Override
		public void actionPerformed( ActionEvent e )
		{
			values[next] = ((AudioScopeModule) getModule()).getValue();
			next = (next + 1) % values.length;
			if( PatchFrame.isOnTop( ScopeModuleView.this ) ) trace.repaint();
		}
	} );

	@Override
	public JComponent makeHeader()
	{
		setSize( WIDTH, HEIGHT );
		HeaderBox header = createTopHeaderBox( WIDTH );
		addComponent( header );
		return header;
	}

	@Override
	public void makeJacks()
	{
		makeVerticalJackBoxes();
		Insets insets = getInsets();
		trace.setSize( values.length, HEIGHT - insets.top - insets.bottom - 14 );
		trace.setLocation( insets.left + 12, insets.top + 12 );
		addComponent( trace );
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify()
	{
		timer.stop();
		super.removeNotify();
	}

	/** Draws the values oldest first, zero in the middle. */
	private class Trace extends JComponent
	{
		@Override
		protected void paintComponent( Graphics g )
		{
			int w = getWidth();
			int h = getHeight();
			g.setColor( Color.BLACK );
			g.fillRect( 0, 0, w, h );
			double range = 1.0;
			for( double v : values )
			{
				range = Math.max( range, Math.abs( v ) );
			}
			int mid = h / 2;
			g.setColor( Color.DARK_GRAY );
			g.drawLine( 0, mid, w, mid );
			g.setColor( Color.GREEN );
			int lastY = 0;
			for( int x = 0; x < values.length; x++ )
			{
				double v = values[(next + x) % values.length];
				int y = mid - (int) Math.round( v * (mid - 1) / range );
				if( x > 0 ) g.drawLine( x - 1, lastY, x, y );
				lastY = y;
			}
		}
	}
}
