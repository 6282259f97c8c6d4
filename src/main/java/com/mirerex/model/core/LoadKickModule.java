package com.mirerex.model.core;

/**
 * Generate kick once when loaded.
 * 
 */
public class LoadKickModule extends KickModule {
	
	@Override
	public void onLoad() {
		// Kicks through the engine rather than calling kick() directly, once on each load.
		getEngine().sendKickModule(this);
	}
	
	@Override
	public String getSymbol() {
		return "!!";
	}


}
