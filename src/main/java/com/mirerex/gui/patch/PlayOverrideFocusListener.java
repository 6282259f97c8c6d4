package com.mirerex.gui.patch;

import com.mirerex.model.GUIService;
import com.mirerex.model.MirerexEngine;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Turns the play keys off while a text field has the focus, so typing in it plays no notes.
 */
public class PlayOverrideFocusListener implements FocusListener
{
	@Override
	public void focusGained( FocusEvent e )
	{
		setPlayKeysOverride( true );
	}

	@Override
	public void focusLost( FocusEvent e )
	{
		setPlayKeysOverride( false );
	}

	private void setPlayKeysOverride( boolean override )
	{
		GUIService guiService = MirerexEngine.getInstance().getGUIService();
		if( guiService != null )
		{
			guiService.setPlayKeysOverride( override );
		}
	}
}
