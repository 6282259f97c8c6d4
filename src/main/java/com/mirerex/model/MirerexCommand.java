package com.mirerex.model;

/**
 * A command that the engine runs on its own thread, in time order with the other commands.
 * Commands pushed on a patch's undo stack can be undone; their toString() names them in the
 * Edit menu.
 */
public interface MirerexCommand {

	public void execute();

	public void undo();
}
