package com.mirerex.model.jsyn;

import com.jsyn.swing.RotaryController;
import com.jsyn.unitgen.MixerMono;
import com.mirerex.gui.patch.HeaderBox;
import com.mirerex.gui.patch.ModuleView;
import com.mirerex.gui.patch.SafeRotaryController;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Insets;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;

/**
 * A mixer view is a special module view that holds knobs for controlling values.
 */	
public class MixerView extends ModuleView {
	/**
	 * Set by setupSize, which makeHeader calls, so it holds the module once the header has been
	 * made.
	 */
	private MixerUnitModule mixerModule;
	
	private static final int KNOB_WIDTH = 54;
	private static final int KNOB_HEIGHT = 40;

	public MixerView() {
		super();
	}

	public MixerView(ModulePresenter modulePresenter){
		super(modulePresenter);
	}

	/** Make and position jacks.*/
	@Override
	public void makeJacks() {
		
		makeVerticalJackBoxes();
		Insets insets = getInsets();
		
		//Note that if we want jacks and knobs to match in a row, we must use naming convention gainN panN for N == 0,1,... or they won't line up
		int gainCount = 0;
    int panCount = 0;
		Jack[] jacks = getModule().getJacks();
		for (Jack jack : jacks) {
			// Gain and amplitude knobs go in column 0 and pan knobs in column 1, each stacked in
			// the order its jacks appear.
			if ((jack.getName().startsWith("gain")) || (jack.getName().startsWith("amplitude"))){
				addJackKnob(insets, gainCount++, 0, ((InputDoubleJack)jack).getBoundedRangeModel());
			}
			if (jack.getName().startsWith("pan")){
			  RotaryController knob = addJackKnob(insets, panCount++, 1, ((InputDoubleJack)jack).getBoundedRangeModel());
        // Pan knobs use 0.5 as their base value; gain knobs keep the default.
        knob.setBaseValue( 0.5 );
			}
		}
	}


	private void setupSize(){
		mixerModule = (MixerUnitModule) getModule();
		
		MixerMono mixer = (MixerMono) mixerModule.getSound();
		
		int gain = mixer.gain.getNumParts();
		int outputs = mixer.getNumOutputs();
		// A margin of 8 on each side plus one knob column per output. For example, 2 outputs give
		// 16 + 2*54 = 124.
		int boxWidth = 8 + 8 + KNOB_WIDTH * outputs;	
		// One knob row per gain part plus one extra row, then the insets and 10 more.
		setSize(boxWidth, (1+gain) * KNOB_HEIGHT + getInsets().top + getInsets().bottom+10);
	}
	
	private RotaryController addJackKnob(Insets insets, int row, int column, BoundedRangeModel rangeModel){
		RotaryController rotaryController = new SafeRotaryController( rangeModel );
		rotaryController.setStyle( RotaryController.Style.ARC );
		rotaryController.setSize(KNOB_WIDTH, KNOB_HEIGHT);
		// Column `column` and row `row`. For example, pan row 2 sits at x = left+4+54 and y =
		// top+2*40+10.
		rotaryController.setLocation( insets.left+4+column*KNOB_WIDTH, insets.top + row* KNOB_HEIGHT+10);
		addComponent(rotaryController);
		return rotaryController;
	}
	
	@Override
	public JComponent makeHeader() {
		// Must run before createTopHeaderBox, which reads the width this sets.
		setupSize();
		HeaderBox headerBox = createTopHeaderBox( getWidth() );
		addComponent(headerBox);
		return headerBox;
	}

}
