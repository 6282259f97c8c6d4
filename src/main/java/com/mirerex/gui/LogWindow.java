package com.mirerex.gui;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Internal frame on the desktop that shows the program's log records, one line each.
 * It sits in the palette layer so the patch frames do not cover it.
 */
@SuppressWarnings("serial")
public class LogWindow extends JInternalFrame
{
	private JTextArea textArea = new JTextArea();

	public LogWindow()
	{
		super( "Log", true, false, true, true ); // resizable, not closable, maximizable, iconifiable
		textArea.setEditable( false );
		add( new JScrollPane( textArea ) );
		setLayer( JLayeredPane.PALETTE_LAYER );
		setBounds( 20, 400, 560, 150 );
		setVisible( true );

		// Records of every logger reach the root logger's handlers.
		Logger.getLogger( "" ).addHandler( new Handler() {
			@Override
			public void publish( LogRecord record )
			{
				String line = record.getLevel() + ": " + record.getMessage();
				if( record.getThrown() != null )
				{
					line += " (" + record.getThrown() + ")";
				}
				final String text = line + "\n";
				// Records may come from the engine thread, so the text is added on the Swing thread.
				SwingUtilities.invokeLater( new Runnable() {
					public void run()
					{
						textArea.append( text );
						textArea.setCaretPosition( textArea.getDocument().getLength() );
					}
				} );
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		} );
	}
}
