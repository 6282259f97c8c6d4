/*
 * Builds the patch-editor panel for a mono mixer module. makeJacks reads the gain port's part
 * count from the module's MixerMono, sizes the panel to one knob row per part plus one, lays out
 * jack boxes, then adds an arc-style rotary knob bound to each gain or amplitude jack's range
 * model. makeHeader adds a top header box of the same fixed width.
 */
package com.mirerex.model.jsyn;

import com.jsyn.swing.RotaryController;
import com.jsyn.unitgen.MixerMono;
import com.mirerex.gui.patch.HeaderBox;
import com.mirerex.gui.patch.ModuleView;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Insets;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public class MixerMonoView extends ModuleView {

	private static final int KNOB_HEIGHT = 40;
	private static final int WIDTH = 70;
	
	// the mixer module
	private MixerUnitModule mixerModule;

	// constructors
	public MixerMonoView() {
		super();
	}

	public MixerMonoView(ModulePresenter modulePresenter) {
		super(modulePresenter);
	}

	// view creation methods
	@Override
	public void makeJacks() {
		// The module must be a MixerUnitModule whose sound is a MixerMono, or these casts throw
		// ClassCastException.
		mixerModule = (MixerUnitModule)getModule();
		int numTracks = ((MixerMono)(mixerModule.getSound())).gain.getNumParts();
		// Resize the view, based on the number of tracks
		Insets insets = this.getInsets();
		// With 4 gain parts and zero insets the height is 5*40+10 = 210 pixels.
		this.setSize(WIDTH, (numTracks+1)*KNOB_HEIGHT + insets.top + insets.bottom+10);

		makeVerticalJackBoxes();

		// The row index advances only for matching jacks, so knobs stack without gaps in jack
		// order.
		int i=0;
		for(Jack j : this.getModule().getJacks()) {
			// Create knobs for each of the gain and amplitude ports
			if(j.getName().startsWith("gain") || j.getName().startsWith("amplitude")) {
				addJackKnob(insets, i++, ((InputDoubleJack)j).getBoundedRangeModel());
			}
		}
	}
	
	private void addJackKnob(Insets insets, int row, BoundedRangeModel  gainModel) {
		RotaryController knob = new RotaryController(gainModel);
		knob.setStyle(RotaryController.Style.ARC);
		knob.setSize(54,KNOB_HEIGHT);
		// Rows sit 40 pixels apart, offset 10 below the top inset to match the +10 in the panel
		// height; row 2 starts at 90 plus the top inset.
		knob.setLocation(insets.left+4, row*KNOB_HEIGHT + insets.top + 10);
		addComponent(knob);
	}

	@Override
	public JComponent makeHeader() {
		HeaderBox header = this.createTopHeaderBox(WIDTH);
		addComponent(header);
		return header;
	}
}
