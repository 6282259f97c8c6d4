/*
 * Edits a segmented envelope's points through a graph and loop spinners. Mouse presses and drags
 * on the inner Graph go to pressed and dragged. Each of these reads a fresh {duration, value}
 * copy, converts pixels to time and value with scales held in fields, and writes back through
 * setPoint, insert or removePoint. Every change marks the presenter dirty and repaints. The scales
 * are recomputed only at construction and on mouse release, so the axes stay still during a drag.
 */
package com.mirerex.model.jsyn;

import com.jsyn.swing.EnvelopePoints;
import com.mirerex.plugin.ModulePresenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor for the EnvelopePoints of a SegmentedEnvelopeModule. Each point is drawn at the end of
 * its segment. Click on the background to add a point (up to getMaxPoints), drag a point to
 * change its duration and value, shift-click a point to remove it. The spinners set the sustain
 * and release loops (-1 for none); "immediate" clears the queue before each command.
 */
@SuppressWarnings("serial")
public class EnvelopePointsEditor extends JPanel
{
	/**
	 * Pixel inset on every side of the graph area.
	 */
	private static final int MARGIN = 8;
	/**
	 * A press hits a point when it is within this many pixels of the point's marker in both x and
	 * y.
	 */
	private static final int NEAR = 5;

	private final SegmentedEnvelopeModule module;
	private final EnvelopePoints points;
	private final ModulePresenter presenter;
	private final Graph graph = new Graph();
	private final JSpinner sustainBegin, sustainEnd, releaseBegin, releaseEnd;

	/** Scales kept fixed while a point is dragged. */
	private double maxTime, minValue, maxValue;
	/**
	 * -1 means no point is being dragged; otherwise this point is drawn red and moved by dragged.
	 */
	private int dragIndex = -1;

	public EnvelopePointsEditor( SegmentedEnvelopeModule module, ModulePresenter presenter )
	{
		super( new BorderLayout() );
		this.module = module;
		this.points = module.getPoints();
		this.presenter = presenter;
		graph.setPreferredSize( new Dimension( 360, 160 ) );
		add( graph, BorderLayout.CENTER );

		JPanel loopPanel = new JPanel();
		loopPanel.add( new JLabel( "sustain:" ) );
		loopPanel.add( sustainBegin = createLoopSpinner( points.getSustainBegin() ) );
		loopPanel.add( sustainEnd = createLoopSpinner( points.getSustainEnd() ) );
		loopPanel.add( new JLabel( "release:" ) );
		loopPanel.add( releaseBegin = createLoopSpinner( points.getReleaseBegin() ) );
		loopPanel.add( releaseEnd = createLoopSpinner( points.getReleaseEnd() ) );
		final JCheckBox immediateBox = new JCheckBox( "immediate", module.isImmediate() );
		immediateBox.setToolTipText( "clear the queue before queuing" );
		immediateBox.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				EnvelopePointsEditor.this.module.setImmediate( immediateBox.isSelected() );
				EnvelopePointsEditor.this.presenter.markDirty();
			}
		} );
		loopPanel.add( immediateBox );
		add( loopPanel, BorderLayout.SOUTH );
		// The scales must be set before the first paint, since the coordinate conversions divide
		// by them.
		updateScales();
	}

	private JSpinner createLoopSpinner( int value )
	{
		// -1 means no loop; the top is the largest point index, getMaxPoints() - 1.
		JSpinner spinner = new JSpinner( new SpinnerNumberModel( value, -1,
				module.getMaxPoints() - 1, 1 ) );
		spinner.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				// All four fields are assigned before anyone can change a spinner, so these reads
				// do not see null. Each change resets both loops from all four spinners.
				points.setSustainLoop( spinnerValue( sustainBegin ), spinnerValue( sustainEnd ) );
				points.setReleaseLoop( spinnerValue( releaseBegin ), spinnerValue( releaseEnd ) );
				changed();
			}
		} );
		return spinner;
	}

	private static int spinnerValue( JSpinner spinner )
	{
		return ((Number) spinner.getValue()).intValue();
	}

	/** Copy of the points as {duration, value} pairs. */
	private List<double[]> readPoints()
	{
		List<double[]> list = new ArrayList<double[]>();
		for( int i = 0; i < points.size(); i++ )
		{
			double[] point = points.getPoint( i );
			list.add( new double[] { point[0], point[1] } );
		}
		return list;
	}

	/** Mark the patch dirty and show the change. */
	private void changed()
	{
		presenter.markDirty();
		graph.repaint();
	}

	private void updateScales()
	{
		double total = 0.0;
		minValue = 0.0;
		maxValue = 1.0;
		for( double[] point : readPoints() )
		{
			total += point[0];
			minValue = Math.min( minValue, point[1] );
			// The value range always covers 0 to 1 and widens to any point outside it.
			maxValue = Math.max( maxValue, point[1] );
		}
		// This leaves 25% room past the last point for adding new ones, with a minimum of 1.0.
		// Durations 0.2 and 0.6 give a total of 0.8 and a maxTime of 1.0, while a total of 2.0
		// gives 2.5.
		maxTime = Math.max( 1.0, total * 1.25 );
	}

	private int timeToX( double time )
	{
		// With width 360 and maxTime 2.0, time 1.0 maps to 8 + round(1.0 * 344 / 2) = 180.
		return MARGIN + (int) Math.round( time * (graph.getWidth() - 2 * MARGIN) / maxTime );
	}

	private double xToTime( int x )
	{
		return (x - MARGIN) * maxTime / (graph.getWidth() - 2 * MARGIN);
	}

	private int valueToY( double value )
	{
		int h = graph.getHeight() - 2 * MARGIN;
		// Screen y grows downward, so minValue sits at MARGIN + h and maxValue at MARGIN.
		return MARGIN + h - (int) Math.round( (value - minValue) * h / (maxValue - minValue) );
	}

	private double yToValue( int y )
	{
		int h = graph.getHeight() - 2 * MARGIN;
		double value = minValue + (MARGIN + h - y) * (maxValue - minValue) / h;
		// Clamping keeps a dragged or new point inside the range shown.
		return Math.max( minValue, Math.min( maxValue, value ) );
	}

	/** Start time of each point's segment, then the end time of the last one. */
	private static double[] startTimes( List<double[]> list )
	{
		// times[0] stays 0. Durations {0.5, 0.3} give {0, 0.5, 0.8}, and point i is drawn at
		// times[i + 1].
		double[] times = new double[list.size() + 1];
		for( int i = 0; i < list.size(); i++ )
		{
			times[i + 1] = times[i] + list.get( i )[0];
		}
		return times;
	}

	private class Graph extends JComponent
	{
		Graph()
		{
			MouseAdapter mouser = new MouseAdapter()
			{
				@Override
				public void mousePressed( MouseEvent e )
				{
					pressed( e );
				}

				@Override
				public void mouseDragged( MouseEvent e )
				{
					dragged( e );
				}

				@Override
				public void mouseReleased( MouseEvent e )
				{
					// Rescales once the drag ends, so the axes fit the edited points.
					dragIndex = -1;
					updateScales();
					repaint();
				}
			};
			addMouseListener( mouser );
			addMouseMotionListener( mouser );
		}

		@Override
		protected void paintComponent( Graphics g )
		{
			g.setColor( Color.WHITE );
			g.fillRect( 0, 0, getWidth(), getHeight() );
			List<double[]> list = readPoints();
			double[] times = startTimes( list );
			g.setColor( Color.LIGHT_GRAY );
			g.drawLine( MARGIN, valueToY( 0.0 ), getWidth() - MARGIN, valueToY( 0.0 ) );
			drawLoop( g, times, points.getSustainBegin(), points.getSustainEnd(), Color.BLUE, 3 );
			drawLoop( g, times, points.getReleaseBegin(), points.getReleaseEnd(), Color.ORANGE, 7 );
			// The first segment starts at time 0, value 0.
			int lastX = timeToX( 0.0 );
			int lastY = valueToY( 0.0 );
			for( int i = 0; i < list.size(); i++ )
			{
				int x = timeToX( times[i + 1] );
				int y = valueToY( list.get( i )[1] );
				g.setColor( Color.BLACK );
				g.drawLine( lastX, lastY, x, y );
				g.setColor( (i == dragIndex) ? Color.RED : Color.BLACK );
				g.fillRect( x - 3, y - 3, 7, 7 );
				lastX = x;
				lastY = y;
			}
		}

		/** A bar under the points from begin to end of a loop. */
		private void drawLoop( Graphics g, double[] times, int begin, int end, Color color, int fromBottom )
		{
			// Skips a loop that is -1, reversed, or past the last point. With 3 points, times has
			// length 4, so end must be at most 2.
			if( begin >= 0 && end >= begin && end + 1 < times.length )
			{
				g.setColor( color );
				int y = getHeight() - fromBottom;
				g.fillRect( timeToX( times[begin + 1] ), y - 2, timeToX( times[end + 1] )
						- timeToX( times[begin + 1] ) + 1, 3 );
			}
		}
	}

	/**
	 * Returns the first point whose marker is within NEAR of the press, or -1.
	 */
	private int findPoint( List<double[]> list, int x, int y )
	{
		double[] times = startTimes( list );
		for( int i = 0; i < list.size(); i++ )
		{
			if( Math.abs( timeToX( times[i + 1] ) - x ) <= NEAR
					&& Math.abs( valueToY( list.get( i )[1] ) - y ) <= NEAR ) return i;
		}
		return -1;
	}

	private void pressed( MouseEvent e )
	{
		List<double[]> list = readPoints();
		int index = findPoint( list, e.getX(), e.getY() );
		if( index >= 0 && e.isShiftDown() )
		{
			// Removing a point keeps the times of the points after it.
			points.removePoint( index );
			// list still holds the points as they were before the removal, so index + 1 is the old
			// next point, which now sits at index. Durations {0.5, 0.3, 0.2} with point 0 removed
			// become {0.8, 0.2}.
			if( index + 1 < list.size() )
			{
				double[] next = list.get( index + 1 );
				points.setPoint( index, next[0] + list.get( index )[0], next[1] );
			}
			dragIndex = -1;
			changed();
		}
		else if( index >= 0 )
		{
			dragIndex = index;
			graph.repaint();
		}
		else if( list.size() < module.getMaxPoints() )
		{
			// Insert a point at the clicked time; the next point keeps its time.
			double time = Math.max( 0.0, xToTime( e.getX() ) );
			double[] times = startTimes( list );
			index = 0;
			while( index < list.size() && times[index + 1] <= time ) index++;
			double duration = time - times[index];
			if( index < list.size() )
			{
				double[] next = list.get( index );
				// Shortens the old point before the insert, while it still sits at index. In the
				// example its duration goes from 0.3 to 0.2.
				points.setPoint( index, next[0] - duration, next[1] );
			}
			points.insert( index, duration, yToValue( e.getY() ) );
			// The new point can be dragged at once without another press.
			dragIndex = index;
			changed();
		}
	}

	/** Move the dragged point between its neighbours, and up or down. */
	private void dragged( MouseEvent e )
	{
		List<double[]> list = readPoints();
		// A stale or cleared index does nothing.
		if( dragIndex < 0 || dragIndex >= list.size() ) return;
		double[] times = startTimes( list );
		double start = times[dragIndex];
		// The point cannot move before its own start. If a next point exists, it also cannot pass
		// that point's end, so no duration goes negative.
		double time = Math.max( start, xToTime( e.getX() ) );
		if( dragIndex + 1 < list.size() )
		{
			time = Math.min( time, times[dragIndex + 2] );
			// The next point absorbs the change, so its end time stays fixed.
			points.setPoint( dragIndex + 1, times[dragIndex + 2] - time, list.get( dragIndex + 1 )[1] );
		}
		points.setPoint( dragIndex, time - start, yToValue( e.getY() ) );
		changed();
	}
}
