/*
 * Connects a named jack on one module to a named jack on another, and undo disconnects them.
 * execute finds both modules by id through MirerexEngine, connects the jacks, and records the
 * module names and the source module's parent patch. It then fires a patch change and pushes
 * itself for undo. undo finds the modules again by name in that recorded patch, so it depends on
 * the fields that a completed execute sets.
 */
package com.mirerex.model;

import com.mirerex.model.core.PatchModule;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.MirerexModule;

/**
 * Command for making a connection between two modules.
 *
 */
public class ConnectJacksCommand implements MirerexCommand {
	int sourceModuleId;
	int destinationModuleId;
	String sourceJackName;
	String destinationJackName;
	private String sourceModuleName;
	private String destinationModuleName;
	private PatchModule mPatchModule;
	
	public ConnectJacksCommand(int sourceModuleId, String sourceJackName,
			int destinationModuleId, String destinationJackName) {
		super();
		this.sourceModuleId = sourceModuleId;
		this.sourceJackName = sourceJackName;
		this.destinationModuleId = destinationModuleId;
		this.destinationJackName = destinationJackName;
	}

	public void execute() {
		MirerexEngine synth = MirerexEngine.getInstance();
		MirerexModule sourceModule = synth.getModuleById(sourceModuleId);
		Jack sourceJack = sourceModule.getJackByName(sourceJackName);
		// A missing jack is reported and execute returns before connecting or pushing itself, so
		// nothing goes on the undo stack.
		if (sourceJack == null) {
			System.err.println("Jack "+ sourceJackName + " not found.");
			return;
		}
		MirerexModule destinationModule = synth.getModuleById(destinationModuleId);
		Jack destinationJack = destinationModule.getJackByName(destinationJackName);
		if (destinationJack == null) {
			System.err.println("Jack "+ destinationJackName + " not found.");
			return;
		}

		sourceJack.connect(destinationJack);
		// Names, not ids, are kept for undo, which finds the modules again through the parent
		// patch.
		sourceModuleName = sourceModule.getName();
		destinationModuleName = destinationModule.getName();
		mPatchModule = sourceModule.getParent();
		// Tells an open editor to redraw, so wires made by a load show at once.
		if (mPatchModule != null) mPatchModule.firePatchChanged();
		MirerexEngine.getInstance().pushUndoCommand(this);
	}

	public void undo() {
		// Each lookup below logs and returns on failure, which leaves the connection in place.
		MirerexModule sourceModule = mPatchModule.findModuleByName(sourceModuleName);
		if( sourceModule == null ) {
			System.err.println("Module "+ sourceModuleName + " not found.");
			return;
		}
		Jack sourceJack = sourceModule.getJackByName(sourceJackName);
		if( sourceJack == null ) {
			System.err.println("Jack "+ sourceJackName + " not found.");
			return;
		}
		
		MirerexModule destinationModule = mPatchModule.findModuleByName(destinationModuleName);
		if( destinationModule == null ) {
			System.err.println("Module "+ destinationModuleName + " not found.");
			return;
		}
		Jack destinationJack = destinationModule.getJackByName(destinationJackName);
		if( destinationJack == null ) {
			System.err.println("Jack "+ destinationJackName + " not found.");
			return;
		}
		
		sourceJack.disconnect(destinationJack);
		// Undo fires a patch change after disconnecting, as execute does after connecting.
		sourceModule.getParent().firePatchChanged();
	}

	public String toString() {
		return "connect " + sourceJackName + " to " + destinationJackName;
	}

}
