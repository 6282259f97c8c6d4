package com.mirerex.model.jsyn;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The JSyn toolbar on the main window. Its slider sets the master level of the shared mixer.
 */
@SuppressWarnings("serial")
public class JSynToolBar extends JToolBar
{
	private static final int STEPS = 100;

	public JSynToolBar( final JSynMixer mixer )
	{
		add( new JLabel( "JSyn Master:" ) );
		final JSlider levelSlider = new JSlider( 0, STEPS, (int) Math.round( mixer.getLevel() * STEPS ) );
		levelSlider.setToolTipText( "master level of all lineOut modules" );
		levelSlider.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				mixer.setLevel( levelSlider.getValue() / (double) STEPS );
			}
		} );
		add( levelSlider );
	}
}
