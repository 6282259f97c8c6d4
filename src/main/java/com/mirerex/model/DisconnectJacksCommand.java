/*
 * Removes the connection between two given jacks, and undo restores it. The constructor captures
 * the jack names, their module names and the source module's parent patch. execute disconnects the
 * jacks it holds, pushes itself for undo and drops the jack references. undo finds the modules and
 * jacks again by name in that patch, reconnects them and fires a patch change.
 */
package com.mirerex.model;

import com.mirerex.model.core.PatchModule;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.MirerexModule;

/**
 * Command for removing a connection between two modules.
 *
 */
public class DisconnectJacksCommand implements MirerexCommand {
	private Jack mSource;
	private Jack mDestination; 
	private String sourceJackName;
	private String sourceModuleName;
	private String destinationJackName;
	private String destinationModuleName;
	private PatchModule mPatchModule;

	public DisconnectJacksCommand(Jack source, Jack destination) {
		mSource = source;
		mDestination = destination;
		sourceJackName = source.getName();
		mPatchModule = source.getModule().getParent();
		sourceModuleName = source.getModule().getName();
		destinationJackName = destination.getName();
		destinationModuleName = destination.getModule().getName();
	}

	public void execute() {
		mSource.disconnect(mDestination);
		MirerexEngine.getInstance().pushUndoCommand(this);
		// From here on only the stored names remain, so undo cannot reuse the original Jack
		// objects.
		mSource = null;
		mDestination = null;
	}

	public void undo() {
		// A module or jack that cannot be found is logged, and undo returns without reconnecting.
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
		
		sourceJack.connect(destinationJack);
		sourceModule.getParent().firePatchChanged();
	}
	
	public String toString() {
		return "disconnect " + sourceJackName + " from " + destinationJackName;
	}

}
