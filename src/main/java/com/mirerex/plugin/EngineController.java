/*
 * Declares how callers reach the engine: listening for patch changes, looking up bundles, building
 * and wiring patches, running the engine and handling patch files. Most changes go through send…
 * methods that return nothing, while addModuleNow returns the created ModulePresenter to its
 * caller. The GUI hands in its GUIService through setGUIService.
 */
package com.mirerex.plugin;

import com.mirerex.model.GUIService;
import com.mirerex.model.MirerexCommand;
import com.mirerex.model.core.PatchModulePresenter;

import java.util.Collection;

import javax.swing.Action;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The main interface through which the engine can be addressed.
 */
public interface EngineController {
	
	
/**
 * Callback for top-level patch changes, registered through addEngineListener.
 */
interface EngineListener {
		
		public void onPatchAdded(PatchModulePresenter patch);

		public void onPatchRemoved(PatchModulePresenter patch);

	}

	public abstract void addEngineListener(EngineListener listener);
	
	public abstract void removeEngineListener(EngineListener listener);
	
	public abstract Bundle getBundle(String key);
	
	public abstract PatchModulePresenter[] getTopPatches();
	
	public abstract void send(WireTime time, MirerexCommand command);

	/**
	 * Two overloads, one with and one without an x, y placement.
	 */
	public abstract void sendAddModule(Bundle bundle, PatchModulePresenter parent, String moduleName);

	public abstract void sendAddModule(Bundle bundle, PatchModulePresenter parent, String moduleName, int x, int y);

	public abstract ModulePresenter addModuleNow(Bundle bundle,PatchModulePresenter parent, String moduleName, int x, int y);

	/**
	 * Connecting names each end by module handle and jack name, while disconnecting takes the Jack
	 * objects themselves.
	 */
	public abstract void sendConnectJacks(int fromHandle, String fromJackName, int toHandle, String toJackName);

	public abstract void sendDisconnectJacks(Jack from, Jack to);

	public abstract void sendPassMessage(WireTime time, Jack jack, PatchMessage message);

	public abstract void sendMoveModule(int moduleHandle, int x, int y);

	public abstract Collection<Bundle> getBundles();

	/**
	 * InputDoubleJack calls this from its change listener to kick its own module.
	 */
	public abstract void sendKickModule(MirerexModule originModule);

	public abstract void sendPatchMessageDouble(Jack jack, double value);

	// Methods used by GUI for running the engine.

	public abstract void start();

	public abstract void stop();

	public abstract WireTime getCurrentTime();

	public abstract WireTime getEngineTime();

	public abstract Action[] getFileMenuItemActions();
	
	public abstract Action[] getEditMenuItemActions();
	
	public abstract void waitForFinish();

	public abstract void setGUIService(GUIService guiService);


	public abstract void loadFromFile();

	public abstract void menuSaveAs();


	/**
	 * The no-argument form takes no patch, while the other form is given a top patch.
	 */
	public abstract boolean saveTopIfDirty() throws ParserConfigurationException;

	public abstract boolean saveTopIfDirty(PatchModulePresenter top) throws ParserConfigurationException;

	public void sendClearTopPatch(PatchModulePresenter patch); 

}
