/*
 * Compact module view with one square button showing the module's symbol, the module's "out" jack
 * box to its right, and a header on the left. Clicking the button asks the engine controller to
 * kick the module.
 */
package com.mirerex.gui.patch;

import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.OutputDoubleJack;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public class KickModuleView extends ModuleView
{

	public KickModuleView( ModulePresenter presenter )
	{
		super( presenter );
	}

	public KickModuleView()
	{
		// Only this no-argument constructor sets the size; the presenter constructor does not.
		setSize( WIDTH, HEIGHT );
	}

	@Override
	public void makeJacks()
	{
		JButton kickButton = new JButton( getModule().getSymbol() );
		// Without margins the symbol fits the small square button.
		kickButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		kickButton.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					getEngineController().sendKickModule( getModule() );
				}
			} );

		final Insets insets = getInsets();
		// The button fills the height inside the insets; with zero insets it is 24 by 24 at x 10.
		int side = HEIGHT - insets.top - insets.bottom;
		kickButton.setSize( side, side );
		kickButton.setLocation( insets.left + 10, insets.top );
		addComponent( kickButton );

		// The module must have a jack named "out" of type OutputDoubleJack.
		final OutputDoubleJack outJack = (OutputDoubleJack) getModule()
				.getJackByName( "out" );
		// Right-aligns the jack box against the right inset, 8 pixels down.
		addJackBox( outJack, WIDTH - JACK_WIDTH - insets.right, 8 );
	}

	@Override
	public JComponent makeHeader()
	{
		final HeaderBox header = createLeftHeaderBox( HEIGHT );
		addComponent( header );
		return header;
	}

	private static final int	WIDTH	= 42;
	private static final int	HEIGHT	= 24;
}
