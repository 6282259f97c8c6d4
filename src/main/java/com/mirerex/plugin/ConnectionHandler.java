package com.mirerex.plugin;

/**
 * Set on an output jack to hear about each new connection from it.
 */
public interface ConnectionHandler {
	public void connectedTo(OutputJack output, InputJack input);
}
