package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.OutputDoubleJack;

/**
 * Output 1.0 when A is greater than B, else 0.0. A value arriving on A sends the result; B only
 * stores its value.
 */
public class CompareModule extends MirerexModule {
	private InputDoubleJack inputA;
	private InputDoubleJack inputB;
	private OutputDoubleJack output;

	public CompareModule() {
		super("Send 1 if A > B, else 0, when A arrives.");
		inputA = new InputDoubleJack(this, "A");
		inputA.setKickable(true);
		inputB = new InputDoubleJack(this, "B");
		output = new OutputDoubleJack(this, "out");
	}

	@Override
	public void kick() {
		passDoubleMessage((inputA.getValue() > inputB.getValue()) ? 1.0 : 0.0, output);
	}

	@Override
	public String getSymbol() {
		return ">";
	}

}
