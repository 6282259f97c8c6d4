/*
 * Builds the default module view: one row per jack, stacked vertically under a name header.
 * makeJacks walks the module's jacks in order, and addJack asks createJackView for a row. Each row
 * pairs a value view with a connection plug; the value view is a button, knob, bit grid or
 * labelled box, chosen by the jack's view type. A jack that is level with another puts its plug
 * into that jack's existing row, so the other jack must be added first. Once all rows exist, the
 * view sizes itself from their preferred sizes.
 */
package com.mirerex.gui.patch;

import com.jsyn.swing.RotaryController;
import com.mirerex.plugin.InputActionJack;
import com.mirerex.plugin.InputBitMaskJack;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.MirerexModel;
import com.mirerex.plugin.MirerexModelListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Default view for modules that have not defined a custom view.
 * 
 */
@SuppressWarnings( "serial" )
public class GenericModuleView extends ModuleView
{
	public GenericModuleView( ModulePresenter presenter )
	{
		super( presenter );
	}

	public GenericModuleView()
	{
	}

	@Override
	public LayoutManager makeLayout()
	{
		return new BoxLayout( this, BoxLayout.Y_AXIS );
	}

	@Override
	public void makeJacks()
	{
		// Add Jacks based on order in module.
		final Jack jacks[] = getModule().getJacks();
		for( final Jack element : jacks )
		{
			addJack( element );
		}
		// Validates so that every child reports a preferred size before the sum below.
		validate();

		// Set size of view based on size of all subviews.
		int y = 0;
		int width = JACK_COMP_WIDTH;
		for( final Component comp : getComponents() )
		{
			y += comp.getPreferredSize().getHeight();
			int w = (int) comp.getPreferredSize().getWidth();
			if( width < w ) width = w;
		}

		// Width is at least 80. For example, three 20-high rows at width 80 give a view of 96 by
		// 68.
		final int MARGIN = 4;
		setSize( width + MARGIN * 4, y + MARGIN * 2 );
	}

	protected JComponent getJackView( Jack jack )
	{
		// Only visible jacks are mapped, so this returns null for a hidden jack or for one not
		// added yet.
		return mJackViews.get( jack );
	}

	private JComponent createJackView( final Jack jack )
	{
		JComponent inside = null;
		JPanel plug = null;
		// A hidden jack gets no value view, only its plug if it is connectable.
		if( jack.isVisible() )
		{
			final int viewType = jack.getViewType();
			switch( viewType )
			{
			case 1: // action
				inside = createActionJackView( jack );
				new JackPartner( inside, getPresenter(), jack );
				break;
			// Unlike the other view types, the knob gets no JackPartner here.
			case 2: // knob
				inside = createKnobView( (InputDoubleJack) jack );
				break;
			case 3: // grid
				inside = createGridView( (InputBitMaskJack) jack );
				new JackPartner( inside, getPresenter(), jack );
				break;
			default:
				inside = createBasicJackView( jack );
				new JackPartner( inside, getPresenter(), jack );
				break;
			}
			mJackViews.put( jack, inside );
			setupPatchComponent( inside );
		}
		if( jack.isConnectable() )
		{
			plug = createJackBox( jack );
			setupPatchComponent( plug );
		}
		JPanel wrapper = null;

		final Jack levelWithJack = jack.getLevelWith();
		if( levelWithJack == null )
		{
			wrapper = new JPanel();
			wrapper.setLayout( new BoxLayout( wrapper, BoxLayout.X_AXIS ) );
			// Input plugs go on the left and output plugs on the right. An empty side gets a
			// plug-wide spacer so the inside views line up across rows.
			if( plug == null || jack.isOutput() )
			{
				wrapper.add( Box.createRigidArea( new Dimension( JACK_WIDTH, 0 ) ) );
			}
			else
			{
				wrapper.add( plug );
			}
			if( inside != null )
			{
				wrapper.add( inside );
			}
			if( plug != null && jack.isOutput() )
			{
				wrapper.add( plug );
			}
			else
			{
				wrapper.add( Box.createRigidArea( new Dimension( JACK_WIDTH, 0 ) ) );
			}

			final Color color = jack.getColor();
			wrapper.setBackground( color );
		}
		else if( plug != null )
		{
			// The other row is found through its partner's component, whose parent is that row's
			// wrapper. Index 0 holds the input side and the last slot holds the output side; each
			// is a spacer until a plug takes it.
			JackPartner partner = levelWithJack.getPartner();
			JComponent component = partner.getComponent();
			wrapper = (JPanel) component.getParent();
			if( !jack.isOutput() )
			{
				wrapper.remove( 0 );
				wrapper.add( plug, 0 );
			}
			else
			{
				wrapper.remove( wrapper.getComponentCount() - 1 );
				wrapper.add( plug );
			}
			wrapper = null; // So we do not add to a parent below.
		}
		return wrapper;
	}

	private JComponent createGridView( InputBitMaskJack jack )
	{
		final BitMaskJackView jackView = new BitMaskJackView( jack );
		addComponent( jackView );
		return jackView;
	}

	private JComponent createKnobView( final InputDoubleJack jack )
	{
		final BoundedRangeModel aModel = jack.getBoundedRangeModel();

		final Insets insets = getInsets();
		final RotaryController knob = new SafeRotaryController( aModel );
		final Color offColor = knob.getBackground();
		final Color onColor = new Color( 180, 130, 80 );
		knob.setStyle( RotaryController.Style.ARC );

		knob.setSize( KNOB_WIDTH, KNOB_HEIGHT );
		// The knob is placed 8 pixels in from the left inset and 10 pixels down from the top
		// inset.
		int xc = insets.left + 8;
		int yc = insets.top + 10;
		knob.setLocation( xc, yc );
		jack.addModelListener( new MirerexModelListener()
			{
				@Override
				public void nameChanged( MirerexModel theModule )
				{
				}

				@Override
				public void onOffChanged( MirerexModel theModule,
						boolean onOrOff )
				{
					// On/off changes recolor the knob only while the jack's partner component is
					// on top; otherwise the color stays as it was.
					if( PatchFrame.isOnTop( jack.getPartner().getComponent() ) )
					{
						knob.setBackground( onOrOff ? onColor : offColor );
					}
				}

				@Override
				public void indexChanged( MirerexModel theModule, int index )
				{
				}
			} );

		addComponent( knob );
		return knob;
	}

	private JComponent createBasicJackView( final Jack jack )
	{
		JackInABox comp = new JackInABox( jack );
		if( jack.isOutput() ) comp.setAlignment( SwingConstants.RIGHT );
		setJackViewSizes( comp );

		// Hovering shows the jack's value instead of its default text. A counter rather than a
		// flag keeps the value shown until each enter is matched by an exit.
		comp.addMouseListener( new MouseAdapter()
			{
				@Override
				public void mouseEntered( MouseEvent me )
				{
					comp.incrementForceValueDisplay();
					comp.updateText();
				}

				@Override
				public void mouseExited( MouseEvent me )
				{
					comp.decrementForceValueDisplay();
					comp.updateText();
				}
			} );

		jack.addModelListener( new MirerexModelListener()
			{
				@Override
				public void nameChanged( MirerexModel theModule )
				{
					// A name change resets the box to its default text, even while the pointer is
					// over it.
					comp.showDefaultText();
				}

				@Override
				public void onOffChanged( MirerexModel theModule,
						boolean onOrOff )
				{
					// The on marker changes only while the partner component is on top.
					if( PatchFrame.isOnTop( jack.getPartner().getComponent() ) )
					{
						comp.setOn( onOrOff );
					}
				}

				@Override
				public void indexChanged( MirerexModel theModule, int index )
				{
				}
			} );
		return comp;
	}

	private void setJackViewSizes( Component comp )
	{
		// Using a fixed 64 by 20 as minimum, preferred and maximum size keeps BoxLayout from
		// stretching or shrinking the view.
		final Dimension dimension = new Dimension( 64,
				JACK_COMP_HEIGHT );
		comp.setMinimumSize( dimension );
		comp.setPreferredSize( dimension );
		comp.setMaximumSize( dimension );
	}

	private JComponent createActionJackView( final Jack jack )
	{
		final JButton comp = new JButton( jack.getName() );
		// Without margins the jack's name fits the button.
		comp.setMargin( new Insets( 0, 0, 0, 0 ) );

		comp.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					// Only jacks of view type 1 reach here, and they must be InputActionJack for
					// this cast to work.
					InputActionJack actionJack = (InputActionJack) jack;
					actionJack.execute();
					// A kickable jack also kicks its module, as an arriving message does.
					actionJack.kick();
				}
			} );

		setJackViewSizes( comp );
		addComponent( comp );
		return comp;
	}

	@Override
	public void addJack( Jack jack )
	{
		// The containsJack check makes a repeated add do nothing, so a jack never gets two rows.
		if( !containsJack( jack ) )
		{
			super.addJack( jack );
			JComponent comp = createJackView( jack );
			if( null != comp )
			{
				addComponent( comp );
			}
		}
	}

	@Override
	public JComponent makeHeader()
	{
		String name = getModule().getName();
		header = new LabelledCanvas( name );
		header.setBackground( PatchGlobals.getHeaderColor() );
		new ModulePartner( header, getPresenter() );
		final Dimension dimension = new Dimension( JACK_COMP_WIDTH,
				JACK_COMP_HEIGHT );
		header.setMinimumSize( dimension );
		header.setPreferredSize( dimension );
		header.setMaximumSize( dimension );
		// Index 0 puts the header above every jack row, whenever makeHeader runs.
		addComponent( header, null, 0 );
		// Hovering the header shows the module type; moving away restores the current name.
		header.addMouseListener( new MouseAdapter()
			{
				@Override
				public void mouseEntered( MouseEvent me )
				{
					header.setText( getModule().getType() );
				}

				@Override
				public void mouseExited( MouseEvent me )
				{
					header.setText( getModule().getName() );
				}
			} );

		return header;
	}

	@Override
	public void updateName()
	{
		// A header that makeHeader has not made yet takes the current name when it is made.
		if( header != null ) {
			header.setText( getModule().getName() );
		}
	}

	private LabelledCanvas header;

	private static final int								JACK_COMP_WIDTH		= 80;
	private static final int								JACK_COMP_HEIGHT	= 20;
	private static final int								KNOB_WIDTH			= 30;
	private static final int								KNOB_HEIGHT			= 30;
	/**
	 * Keyed by jack; holds the value view of each visible jack created so far.
	 */
	private HashMap<Jack, JComponent>	mJackViews			= new HashMap<Jack, JComponent>();
}
