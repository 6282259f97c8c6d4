package com.mirerex.model.core;

import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.MirerexModule;

/**
 * Send values out of an "on" or an "off" jack.
 * 
 */
public class OnOffModule extends MirerexModule {
	protected OutputDoubleJack onJack;
	protected OutputDoubleJack offJack;
	

	/**
	 * Every subclass gets both an "on" and an "off" output.
	 */
	public OnOffModule(String help) {
		super(help);
		onJack = new OutputDoubleJack(this, "on");
		offJack = new OutputDoubleJack(this, "off");
	}

	/**
	 * Send a value out of the "on" jack.
     * @param triggerValue
	 */
	public void sendOnMessage(double triggerValue) {
		// Sent through the engine, not passed directly on the jack.
		getEngine().sendPatchMessageDouble(onJack, triggerValue);
	}

	/**
	 * Send a value out of the "off" jack.
     * @param triggerValue
	 */
	public void sendOffMessage(double triggerValue) {
		getEngine().sendPatchMessageDouble(offJack, triggerValue);
	}

}
