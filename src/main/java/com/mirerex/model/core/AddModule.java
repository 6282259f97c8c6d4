package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.OutputDoubleJack;

/**
 * Output the sum of A and B. A value arriving on A sends the sum; B only stores its value.
 */
public class AddModule extends MirerexModule {
	private InputDoubleJack inputA;
	private InputDoubleJack inputB;
	private OutputDoubleJack output;

	public AddModule() {
		super("Send A + B when A arrives.");
		inputA = new InputDoubleJack(this, "A");
		inputA.setKickable(true);
		inputB = new InputDoubleJack(this, "B");
		output = new OutputDoubleJack(this, "out");
	}

	@Override
	public void kick() {
		passDoubleMessage(inputA.getValue() + inputB.getValue(), output);
	}

	@Override
	public String getSymbol() {
		return "+";
	}

}
