package com.mirerex.model;

import com.mirerex.plugin.MirerexModule;

/**
 * Kick a module on the engine thread.
 *
 */
public class KickModuleCommand implements MirerexCommand {
	private MirerexModule module;

	public KickModuleCommand(MirerexModule module) {
		this.module = module;
	}

	public void execute() {
		module.kick();
	}

	/** A kick cannot be taken back. */
	public void undo() {
	}
}
