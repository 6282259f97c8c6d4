/*
 * Skips repaints requested through safeRepaint unless the enclosing internal frame is selected, as
 * decided by PatchFrame.isOnTop.
 */
package com.mirerex.gui.patch;

import com.jsyn.swing.RotaryController;

import javax.swing.BoundedRangeModel;

public class SafeRotaryController extends RotaryController {

	public SafeRotaryController(BoundedRangeModel model) {
		super(model);
	}

	@Override
	public void safeRepaint() {
		if( PatchFrame.isOnTop( this ) )
		{
			repaint();
		}
	}

}
