/*
 * Builds a two-row editor panel for an input double jack, with min, value and max text fields
 * above a horizontal slider. The slider shares the jack's BoundedRangeModel. A change listener on
 * that model copies each new value into the value field, marks the module dirty and turns off copy
 * connection. Typed entries go through clipAndSetValue, which clamps the value to the jack's
 * range, kicks the jack and marks the module dirty. Min and max entries are kept apart from each
 * other and then re-clamp the current value.
 */
package com.mirerex.gui.patch;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.JTextFieldDouble;
import com.mirerex.plugin.JackEditor;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor for an input double jack that has a JSlider and min, value and max
 * fields. The slider allows the user to directly control the jack.
 * 
 */
public class InputDoubleJackEditor implements JackEditor
{

	private InputDoubleJack	jack;
	private JPanel			panel;
	private JPanel			 fieldPanel;
	private JTextFieldDouble valueField;
	private JSlider			slider;
	private JTextFieldDouble	minField;
	private JTextFieldDouble	maxField;
	private ModulePresenter	modulePresenter;

	public InputDoubleJackEditor( InputDoubleJack jack,
			ModulePresenter modulePresenter )
	{
		this.jack = jack;
		this.modulePresenter = modulePresenter;
		panel = new JPanel(  );
		GridLayout grid = new GridLayout( 2, 1 );
		panel.setLayout( grid );
		// The fields are set up first so they fill the top grid row, and so valueField exists
		// before the slider's listener can fire.
		setupFields();
		setupSlider();
	}

	@Override
	public Component getComponent()
	{
		return panel;
	}

	private void setupSlider()
	{
		slider = new JSlider( SwingConstants.HORIZONTAL );
		BoundedRangeModel aModel = jack.getBoundedRangeModel();
		slider.setModel( aModel );
		slider.setSize( 100, 20 );
		panel.add( slider );
		final String title = jack.getName();
		panel.setBorder( BorderFactory.createTitledBorder( title ) );
		// Listen for changes by the slider.
		aModel.addChangeListener( new ChangeListener()
			{
				@Override
				public void stateChanged( ChangeEvent e )
				{
					// The listener sits on the shared model, so it fires for any change to that
					// model, not only for slider drags.
					valueField.setValue( jack.getValue() );
					modulePresenter.markDirty();
					jack.setCopyConnectionEnabled( false );
				}
			} );
	}

	private void setupFields()
	{
		fieldPanel = new JPanel();
		panel.add( fieldPanel );
		fieldPanel.add( new JLabel( "Min:" ) );
		minField = new JTextFieldDouble(  jack.getMin(), 8 );
		minField.addFocusListener( new PlayOverrideFocusListener() );
		fieldPanel.add( minField );
		
		fieldPanel.add( new JLabel( "Value:" ) );
		valueField = new JTextFieldDouble( jack.getValue(), 8 );
		valueField.addFocusListener( new PlayOverrideFocusListener() );
		fieldPanel.add( valueField );
		
		fieldPanel.add( new JLabel( "Max:" ) );
		maxField = new JTextFieldDouble( jack.getMax(), 8 );
		maxField.addFocusListener( new PlayOverrideFocusListener() );
		fieldPanel.add( maxField );
		
		// A field's action event applies its entry. On a parse error the field shows "Error!"
		// fully selected, so the next typing replaces it.
		minField.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent arg0 )
				{
					try
					{
						double newMin = minField.getValue();
						double max = jack.getMax();
						// Keeps min below max by 1% of max, or by 0.01 when max is 0: typing 5 when max
						// is 4 stores 3.96, and when max is -4 stores -4.04.
						if( newMin >= max )
						{
							newMin = max - 0.01 * ((max == 0.0) ? 1.0 : Math.abs( max ));
							minField.setValue( newMin );
						}
						jack.setMin( newMin );
						// Re-clamps the current value so it stays inside the narrowed range.
						clipAndSetValue( jack.getValue() );
						jack.setCopyConnectionEnabled( false );
					}
					catch( NumberFormatException e )
					{
						minField.setText( "Error!" );
						minField.selectAll();
					}					
				}
			} );

		valueField.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent arg0 )
				{
					try
					{
						double value = valueField.getValue();
						// The typed value is clamped rather than rejected when it falls outside
						// min and max.
						clipAndSetValue( value );
						jack.setCopyConnectionEnabled( false );
					}
					catch( NumberFormatException e )
					{
						valueField.setText( "Error!" );
						valueField.selectAll();
					}					
				}
			} );
		
		maxField.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent arg0 )
				{
					try
					{
						double newMax = maxField.getValue();
						double min = jack.getMin();
						if( newMax <= min )
						{
							// Keeps max above min by 1% of min, or by 0.01 when min is 0: typing 8 when
							// min is 10 stores 10.1, and typing -5 when min is -4 stores -3.96.
							newMax = min + 0.01 * ((min == 0.0) ? 1.0 : Math.abs( min ));
							maxField.setValue( newMax );
						}
						jack.setMax( newMax );
						// A raised or lowered max can leave the old value outside the range, so it
						// is clamped again.
						clipAndSetValue( jack.getValue() );
						jack.setCopyConnectionEnabled( false );
					}
					catch( NumberFormatException e )
					{
						maxField.setText( "Error!" );
						maxField.selectAll();
					}					
				}
			} );
	}

	public JPanel getFieldPanel()
	{
		return fieldPanel;
	}

	protected void clipAndSetValue( double value )
	{
		// For example, with min 0 and max 10, 12 becomes 10 and -3 becomes 0. The value is then
		// set, the jack kicked and the module marked dirty.
		if( value > jack.getMax() ) value = jack.getMax();
		if( value < jack.getMin() ) value = jack.getMin();
		jack.setValue( value );
		jack.kick();
		modulePresenter.markDirty();
	}

}
