package com.mirerex.gui.patch;

import java.awt.Color;

/**
 * Colours shared by the views of the patch editor.
 */
public class PatchGlobals
{
	/** The red of PatchBox.COLOR_MODULE_SELECTED, so a selected module matches its wires. */
	private static final Color SELECTED_COLOR = Color.RED;
	private static final Color MODULE_BACKGROUND = new Color( 215, 220, 230 );
	private static final Color HEADER_COLOR = new Color( 140, 160, 200 );

	public static Color getSelectedColor()
	{
		return SELECTED_COLOR;
	}

	public static Color getModuleBackground()
	{
		return MODULE_BACKGROUND;
	}

	public static Color getHeaderColor()
	{
		return HEADER_COLOR;
	}
}
