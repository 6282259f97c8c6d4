package com.mirerex.gui.patch;

import javax.swing.JPanel;

/**
 * Small plain bar that a module view is selected and dragged by. ModuleView gives it a
 * ModulePartner, its size and its place.
 */
@SuppressWarnings("serial")
public class HeaderBox extends JPanel
{
	public HeaderBox()
	{
		setBackground( PatchGlobals.getHeaderColor() );
	}
}
