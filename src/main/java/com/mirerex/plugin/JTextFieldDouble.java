/*
 * A Swing text field that parses its text as a double. When built with a DoubleRangeModel, it
 * mirrors that model in both directions. Enter parses the text and writes it to the model. Model
 * changes come back through a change listener that rewrites the text on the event thread. Without
 * a model, the field only validates typed text.
 */
package com.mirerex.plugin;

import com.jsyn.util.NumericOutput;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Text field for entering doubles. Constructor with a model will keep the model and text field in sync.
 */
public class JTextFieldDouble extends JTextFieldDirty {
    
    /**
     * Null when the field is built from a plain value; setValue checks it to decide whether to
     * write to the model or to the text directly.
     */
    DoubleRangeModel mModel = null;

    public JTextFieldDouble(DoubleRangeModel model, int numCharacters) {
    	super( numCharacters );
        this.mModel = model;
        updateTextFromModel();

        // Update value of model when user types new text.
        addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent event ) {
                try {
                    double val = getValue();
                    mModel.setValue( val );
                }
                catch( NumberFormatException e ) {
                    // Replacing bad text with a marker and selecting it lets the next keystroke
                    // overwrite it, while the model keeps its previous value.
                    setText( "Error!" );
                    selectAll();
                }
            }
        });

        // Update text when model changes
        mModel.addChangeListener( new ChangeListener() {
            @Override
            public void stateChanged( ChangeEvent e ) {
                updateTextFromModel();
            }
        });
        
    }

    public JTextFieldDouble(double value, int numCharacters) {
    	super( numCharacters );
    	setValue( value );
        
        // Check the text when the user enters it.
        addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent event ) {
                try {
                    // Parsed only to validate the input; the result is thrown away.
                    getValue();
                }
                catch( NumberFormatException e ) {
                    setText( "Error!" );
                    selectAll();
                }
            }
        });

    }
    public double getValue() throws NumberFormatException {
        String text = getText();
        if( text == null ) {
            throw new NumberFormatException( "getText() returned null" );
        }
        // Double.valueOf trims surrounding whitespace and accepts forms such as "1e3"; anything
        // else throws NumberFormatException.
        return Double.valueOf( text );
    }
    
    private void updateTextFromModel() {
    	// Deferred to the event thread, so the text changes after this returns and shows the model
    	// value read when the task runs.
    	SwingUtilities.invokeLater(new Runnable() {
    		@Override
            public void run() {
    			setText( NumericOutput.doubleToString( mModel.getValue(), 1, 4 ) );
    			markClean();
    		}
    	});
    }
    
    /**
     * With a model, only the model is written here and the text is left to the change listener
     * registered in the constructor.
     */
    public void setValue( final double value ) {
		if (mModel != null) {
			mModel.setValue( value );
		}
		else {
	    	SwingUtilities.invokeLater(new Runnable() {
	    		@Override
	            public void run() {
	    			setText( NumericOutput.doubleToString( value, 1, 4 ) );
	    			markClean();
	    		}
	    	});
		}
    }
    
}
