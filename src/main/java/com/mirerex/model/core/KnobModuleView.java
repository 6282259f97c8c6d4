/*
 * Fixed 68 by 60 pixel view whose arc-style knob shares the bounded range model of the module's
 * "in" jack, so turning the knob moves that jack's value. makeJacks sizes the view before reading
 * insets and laying out the jack boxes, and makeHeader spans the full width.
 */
package com.mirerex.model.core;

import com.jsyn.swing.RotaryController;
import com.mirerex.gui.patch.HeaderBox;
import com.mirerex.gui.patch.ModuleView;
import com.mirerex.gui.patch.SafeRotaryController;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Insets;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;

public class KnobModuleView extends ModuleView {
	private static final int HEIGHT = 60;
	private static final int WIDTH = 68;
	private static final int KNOB_HEIGHT = 42;
	private static final int KNOB_WIDTH = 42;
	
	public KnobModuleView() {
		super();
	}

	public KnobModuleView(ModulePresenter presenter) {
		super(presenter);
	}

	@Override
	public void makeJacks()
	{
		setSize( WIDTH, HEIGHT );
		Insets insets = getInsets();
		makeVerticalJackBoxes();

		// The module must have an InputDoubleJack named "in"; otherwise the cast or the next line
		// fails.
		InputDoubleJack inInputJack = (InputDoubleJack) getModule().getJackByName("in");
		BoundedRangeModel brm = inInputJack.getBoundedRangeModel();
		RotaryController controller = new SafeRotaryController( brm );
		controller.setStyle( RotaryController.Style.ARC );
		controller.setSize( KNOB_WIDTH, KNOB_HEIGHT );
		controller.setLocation(insets.left + 8, insets.top + 10);

		addComponent( controller );
	}
	
	@Override
    public JComponent makeHeader() {
		HeaderBox headerBox = createTopHeaderBox(WIDTH);
        addComponent(headerBox);
        return headerBox;
    }
	

}
