package com.mirerex.gui;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Tell the user about a problem in a modal message dialog.
 */
public class AlertUser
{
	private static final String TITLE = "Error";

	public static void showError( String message )
	{
		showError( null, message );
	}

	/** Shows the exception's class and message, e.g. "java.io.IOException: disk full". */
	public static void showError( Throwable e )
	{
		showError( null, e.toString() );
	}

	/** The dialog is centred over the given frame, or over the screen when it is null. */
	public static void showError( Frame frame, String message )
	{
		JOptionPane.showMessageDialog( frame, message, TITLE, JOptionPane.ERROR_MESSAGE );
	}
}
