/*
 * Base for modules with one kickable "in" jack and a fixed number of outputs; subclasses choose in
 * kick which outputs receive.
 */
package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.MirerexModule;

public class OneInMultiOutModule extends MirerexModule {
	protected InputDoubleJack input;
    protected OutputDoubleJack[] outputs;
	protected int length;

	public OneInMultiOutModule(String help, int length) {
		super(help);
        this.length = length;

        input = new InputDoubleJack(this, "in");
        input.setKickable(true);

		// A length of 3 makes out0, out1 and out2; a negative length throws here.
		outputs = new OutputDoubleJack[length];
        for (int i = 0; i < outputs.length; i++) {
            outputs[i] = new OutputDoubleJack(this, "out" + i);
        }
	}

}
