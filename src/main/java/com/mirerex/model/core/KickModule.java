/*
 * Module that answers each kick by passing a 0.0 double message out of its "out" jack, and shows
 * "!" as its symbol.
 */
package com.mirerex.model.core;

import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.MirerexModule;

/**
 * Send a kick on the output when kicked.
 * 
 */
public class KickModule extends MirerexModule {
	private OutputDoubleJack output = new OutputDoubleJack(this, "out");

	public KickModule() {
		super("Send a kick.");
	}
	
	@Override
	public void kick() {
        passDoubleMessage(0.0, output);
	}
	
	@Override
	public String getSymbol() {
		return "!";
	}

}
