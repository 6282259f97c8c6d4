/*
 * Provides a fixed 90x40 module view whose text field both shows and sets the value of the
 * module's "in" jack. Changes to the jack are copied into the field. Pressing Enter parses the
 * field, sends the value to the engine as a patch message, and turns off copy connection on the
 * jack. Text that cannot be parsed becomes a selected "Error!" marker.
 */
package com.mirerex.gui.patch;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.JTextFieldDouble;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A simple keyboard based tool.
 */
public class TextValueModuleView extends ModuleView
{
	private final static int HEIGHT = 40;
	private final static int WIDTH = 90;
	
	public TextValueModuleView()
	{
		super();

		setSize(WIDTH, HEIGHT);
	}
	
	public TextValueModuleView( ModulePresenter modulePresenter )
	{
		super( modulePresenter );
		
		setSize(WIDTH, HEIGHT);

	}
	
	@Override
	public void makeJacks() 
	{
		makeVerticalJackBoxes();

		// The cast requires the module to have a jack named "in" that is an InputDoubleJack.
		final InputDoubleJack inJack = (InputDoubleJack) getModule().getJackByName("in");

		final JTextFieldDouble textField = new JTextFieldDouble(inJack.getValue(), 8);
				
		inJack.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent arg0)
			{
				try{
					// This keeps the field in step when the jack changes from elsewhere, and parse
					// or null failures are only printed.
					textField.setValue( inJack.getValue() );
				}catch(NumberFormatException e){
					e.printStackTrace();
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
			
		});
		
		// The focus listener is added so typing in the field is not taken as playing input.
		textField.addFocusListener(new PlayOverrideFocusListener());

		Insets insets = getInsets();
		int width = 74;
		// The height leaves 10 pixels above the field inside the insets: with zero insets it is 40
		// - 10 = 30, placed at y 10.
		int height = HEIGHT - 10 - insets.top - insets.bottom;
		textField.setSize(width, height);
		textField.setLocation(insets.left+8, insets.top+10);
		addComponent(textField);
		
		textField.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent event)
			{
				try{
					double tval = textField.getValue();
					getEngineController().sendPatchMessageDouble( inJack, tval );
					// After the value is typed in, copy connection is turned off for this jack.
					inJack.setCopyConnectionEnabled( false );
				}catch(NumberFormatException e){
					textField.setText("Error!");
					// Selecting the marker lets the next keystroke replace it.
					textField.selectAll();
				}
			}

		});
	}
	
	@Override
	public JComponent makeHeader() 
	{
		HeaderBox headerBox = createTopHeaderBox( getWidth() );
		addComponent( headerBox );
		return headerBox;
	}

}
