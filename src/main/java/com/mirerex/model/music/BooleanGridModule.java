/*
 * Steps through the columns of a grid of bit masks, one column per kick, and sends 1.0 on each
 * row's output whose mask has that column's bit set. Rows are index-matched pairs of input and
 * output jacks built in the constructor. counter holds the next column and wraps at columnCount,
 * and the reset action sets it back to zero.
 */
package com.mirerex.model.music;

import com.mirerex.plugin.InputActionJack;
import com.mirerex.plugin.InputBitMaskJack;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.MirerexModule;

public class BooleanGridModule extends MirerexModule {
	private InputActionJack reset;
	private InputActionJack clock;
	protected InputBitMaskJack[] inputs;
	protected OutputDoubleJack[] outputs;
	private int counter;
	protected int rowCount;
	protected int columnCount;

	public BooleanGridModule(int rowCount, int columnCount) {
		super("Send bit value to all outputs.");
		this.rowCount = rowCount;
		this.columnCount = columnCount;

		// execute() is empty; the stepping happens in kick(), and this is the jack marked
		// kickable.
		clock = new InputActionJack(this, "clock", "Advance sequence.") {
			@Override
			public void execute() {
			}
		};
		clock.setKickable(true);

		reset = new InputActionJack(this, "reset", "Reset sequence back to zero.") {
			@Override
			public void execute() {
				counter = 0;
			}
		};

		inputs = new InputBitMaskJack[rowCount];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = new InputBitMaskJack(this, "in" + i);
			inputs[i].setVisible(true);
			inputs[i].setConnectable(false);
			inputs[i].setColumnCount(columnCount);
		}
		outputs = new OutputDoubleJack[rowCount];
		for (int i = 0; i < outputs.length; i++) {
			outputs[i] = new OutputDoubleJack(this, "out" + i);
			outputs[i].setVisible(false);
			// Output i takes its level from input i, so rows pair up by index.
			outputs[i].setLevelWith(inputs[i]);
		}
	}

	@Override
	public void kick() {
		// 0th clock starts at bit 0.
		int column = counter++;
		// With columnCount 4, counter 3 yields column 3 and then wraps counter to 0.
		if (counter >= columnCount) {
			counter = 0;
		}
		// Column 2 gives mask 4, which tests bit 2 of each row's value.
		int mask = (1 << column);
		// for each row
		for (int row = 0; row < rowCount; row++) {
			InputBitMaskJack in = inputs[row];
			OutputDoubleJack out = outputs[row];
			// grab bit
			long bits = in.getValue();
			// if value at mask = false then send nothing
			if ((bits & mask) != 0) {
				// else send true
				passDoubleMessage(1.0, out);
			}
		}
		
		// inputs[0] used as visual indicator 
		inputs[0].fireIndexChanged(column);
	}
}
