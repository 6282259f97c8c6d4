/*
 * Shows the low 16 bits of a bit-mask jack as a row of toggle boxes and keeps the boxes and the
 * jack in step both ways. Clicking box i reads the jack's current value, sets or clears bit i, and
 * writes the value back, so all other bits survive. A model listener moves the orange "current"
 * highlight to whichever box the jack's index names.
 */
package com.mirerex.gui.patch;

import com.mirerex.plugin.InputBitMaskJack;
import com.mirerex.plugin.MirerexModel;
import com.mirerex.plugin.MirerexModelListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class BitMaskJackView extends JPanel
{
	private InputBitMaskJack mJack;

	public BitMaskJackView( InputBitMaskJack jack )
	{
		mJack = jack;
		setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
		long value = mJack.getValue();
		int numColumns = 16;
		mBoxes = new BooleanBox[numColumns];
		for( int i = 0; i < numColumns; i++ )
		{
			BooleanBox checkbox = new BooleanBox();
			// Box i owns bit i, so box 3 gets mask 8.
			final long mask = 1 << i;
			checkbox.setSelected( (value & mask) != 0 );
			checkbox.addActionListener( new ActionListener()
			{

				@Override
				public void actionPerformed( ActionEvent e )
				{
					long bits = mJack.getValue();
					if( checkbox.isSelected() )
					{
						bits |= mask;
					}
					else
					{
						bits &= ~mask;
					}
					mJack.setValue( bits );
				}

			} );
			add( checkbox );
			mBoxes[i] = checkbox;
		}
		// The index must fall in 0..15, since only 16 boxes exist.
		mJack.addModelListener( new MirerexModelListener()
		{
			// Starts at 0, so the first index change clears the highlight on box 0.
			int	previousIndex	= 0;

			@Override
			public void nameChanged( MirerexModel model )
			{
			}

			@Override
			public void onOffChanged( MirerexModel model, boolean onOff )
			{
			}

			@Override
			public void indexChanged( MirerexModel model, int index )
			{
				// setCurrent does not repaint, so both boxes are repainted here, and only while
				// this view is on top.
				mBoxes[previousIndex].setCurrent( false );
				mBoxes[index].setCurrent( true );
				if( PatchFrame.isOnTop( BitMaskJackView.this ) )
				{
					if( mBoxes[previousIndex].isVisible() ) mBoxes[previousIndex].repaint();
					if( mBoxes[index].isVisible() ) mBoxes[index].repaint();
				}
				previousIndex = index;
			}
		} );
	}

	private BooleanBox[] mBoxes;

}
