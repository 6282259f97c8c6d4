package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.InputJack;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.OutputDoubleJack;

/**
 * Hold a value and send it when kicked. The fader, knob and text value views all set "in".
 */
public class DoubleValueModule extends MirerexModule {
	private InputDoubleJack input;
	private InputJack kickJack;
	private OutputDoubleJack output;

	public DoubleValueModule() {
		super("Send the value of \"in\" when kicked.");
		input = new InputDoubleJack(this, "in");
		kickJack = new InputJack(this, "kick", "Send the value.");
		kickJack.setKickable(true);
		output = new OutputDoubleJack(this, "out");
		// Every change of "in" sends the value, until something is connected to "kick".
		input.setKickableIfOtherNotConnected(kickJack);
	}

	@Override
	public void kick() {
		passDoubleMessage(input.getValue(), output);
	}

}
