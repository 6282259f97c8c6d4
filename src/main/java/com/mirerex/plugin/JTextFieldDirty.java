package com.mirerex.plugin;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

/**
 * The field turns pink when its text is typed or set in code, and white again once getText reads
 * it.
 */
public class JTextFieldDirty extends JTextField {

	/**
	 * Not initialized here: the super constructor already sets it through setText, and init()
	 * then marks the field clean.
	 */
	private boolean modified;

	public JTextFieldDirty(String text) {
        super( text);
        init();
    }

    public JTextFieldDirty(int columns) {
        super(columns);
        init();
    }

    public JTextFieldDirty(String text, int columns) {
        super(text, columns);
        init();
    }

    public JTextFieldDirty(Document doc, String text, int columns) {
        super(doc, text, columns);
        init();
    }
    
    private void init() {
        setHorizontalAlignment( SwingConstants.LEADING );
        addKeyListener( new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// If user changes the text then mark it as modified.
				if( !e.isActionKey() ) {
					JTextFieldDirty.this.markDirty();
				}
			}
        });
        markClean();
    }
    
    protected synchronized void markDirty() {
		if( !modified ) {
			modified = true;
			setBackground( Color.pink );
			repaint();
		}
	}
    
    protected synchronized void markClean() {
		if( modified ) {
			modified = false;
			setBackground( Color.white );
			// Scroll so that beginning of string is visible.
			setCaretPosition( 0 );
			repaint();
		}
	}

	@Override
	public void setText(String text) {
		assert( text != null );
		// Blank or whitespace-only text prints a stack trace as a warning, and is then set like
		// any other text. The assert only runs with assertions enabled.
		if( text.trim().isEmpty() )
		{
			NumberFormatException e = new NumberFormatException( "text is empty = \"" + text + "\"");
			e.printStackTrace();
		}
		super.setText(text);
		markDirty();
	}
	
	@Override
	public String getText()
	{
		// Reading the text counts as consuming it, so the field shows as clean after every read.
		markClean();
		return super.getText();
	}

}
