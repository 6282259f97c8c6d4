package com.mirerex.plugin;

import com.mirerex.model.MirerexEngine;
import com.mirerex.model.MirerexExporter;
import com.mirerex.model.MirerexLoader;
import com.mirerex.model.MirerexSaver;
import com.mirerex.model.core.PatchModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Base class for modules that own a list of jacks.
 */
public class MirerexModule extends MirerexModel {
	public static final String NAME_ON = "on";
	public static final String NAME_OFF = "off";
	private PatchModule parent;
	protected String type = "UnknownType";
	private Bundle bundle;
	/** ID used temporarily when saving to XML. */
	private int saveId;
	private int id;

	/**
	 * getJacks returns a fresh array, so callers may add or remove jacks while looping over it.
	 * Loops over this list directly must not change it.
	 */
	private final List<Jack> jacks;
	// Trick to turn list into empty array to use as Jack allocation param.
	private static Jack[] jackType = {};

	/**
	 * Listeners may add or remove listeners while an event is fired; the running loop sees the
	 * list as it was when it started.
	 */
	private final CopyOnWriteArrayList<MirerexModuleListener> listeners = new CopyOnWriteArrayList<MirerexModuleListener>();

	/** The last Jack that was active. Used to show I/O focus. */
    private Jack lastActive = null;		

	public MirerexModule() {
		super();
		jacks = new ArrayList<Jack>();
	}

	public MirerexModule( String help ) {
		this();
		setHelp( help );
	}
	/**
	 * Send jackAdded to all listeners of this model. 
	 */
	public void fireJackAdded(Jack jack) {
		for (MirerexModuleListener moduleListener : listeners) {
			moduleListener.jackAdded(this, jack);
		}
	}
	/**
	 * Send jackRemoved to all listeners of this model. 
	 */
	public void fireJackRemoved(Jack jack) {
		for (MirerexModuleListener moduleListener : listeners) {
			moduleListener.jackRemoved(this, jack);
		}
	}
	
	/**
	 * Add listener to model.
	 */
	public void addModuleListener(MirerexModuleListener moduleListener) {
		listeners.add(moduleListener);
	}

	/**
	 * Remove listener from model.
	 */
	public void removeModuleListener(MirerexModuleListener moduleListener) {
		listeners.remove(moduleListener);
	}

	public Jack[] getJacks() {
		return jacks.toArray(jackType);
	}

	/** Add the jack then fire jackAdded to all listeners */
	public void addJack(Jack jack) {
		jacks.add(jack);
		fireJackAdded(jack);
	}

	/** Remove the jack after disconnecting then fire jackRemoved to all listeners */
	public void removeJack(Jack jack) {
		// Disconnected first; listeners are told after the jack has left the list. A jack not in
		// the list is still disconnected and reported as removed.
		jack.disconnect();
		jacks.remove(jack);
		fireJackRemoved(jack);
	}

	public Jack getJackByName(String name) {
		for (Jack jack : getJacks()) {
			// The first jack with the name wins when names repeat. A null name matches nothing,
			// and the method then returns null.
			if (jack.getName().equals(name)) {
				return jack;
			}
		}
		return null;
	}

	public void kick() {
	}

	public void shutdown() {
	}

	public EngineController getEngine() {
		// Always the engine singleton.
		return MirerexEngine.getInstance();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSaveId() {
		return saveId;
	}

	/**
	 * This value, not getId, is written as the "id" attribute.
	 */
	public void setSaveId(int saveId) {
		this.saveId = saveId;
	}

	/**
	 * Save information that needs to be restored when reloading.
	 */
	public void saveContents(MirerexSaver saver, boolean topLevel)
			throws ParserConfigurationException {
	}

	public String getType() {
		return type;
	}

	public void setType( String moduleType ) {
		this.type = moduleType;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void addedToPatch(PatchModule parent) {
		this.parent = parent;
	}

	public void removedFromPatch() {
		parent = null;
	}

	public PatchModule getParent() {
		return parent;
	}

	public void onDelete() {
	}
	
	/** Disconnect all jacks from all other jacks. */
	public void disconnectAllJacks() {
		for ( Jack jack : jacks ) {
			jack.disconnect();
		}
	}
	
	/** Does module support being exported to Java or Android? */
	public boolean isExportable() {
		return false;
	}

	/** Check for errors that would cause the export to fail. 
	 * @return true if export is illegal.
	 */
	public boolean validateExport() {
		// By default every module reports an illegal export.
		return !isExportable();
	}

	public void exportJavaSource( MirerexExporter exporter, int phase ) {
		// Modules that are not exportable write nothing.
		if( isExportable() ) {
			for( Jack jack : getJacks() ) {
				jack.exportJavaSource(exporter, phase);
			}
		}
	}
	
	public String getExportedClassName(){
		return getClass().getName();
	}

	public void saveAttributes(MirerexSaver saver) {
		// The bundle must be set before saving.
		saver.addAttribute("bundle", getBundle().getName());
		saver.addAttribute("type", getType());
		saver.addAttribute("name", getName());
		saver.addAttribute("id", "" + getSaveId());
	}

	/** Save data for jacks. */
	public void saveJacks(MirerexSaver saver) {
		for (Jack jack : getJacks()) {
			jack.save(saver);
		}
	}

	/**
	 * Load data needed to restore the module during an XML load.
	 */
	public void loadContents(MirerexLoader loader, Element moduleElement) throws ParserConfigurationException {
	}

	/**
	 * Called when the patch load has completed. Do one time initialization of
	 * data that requires other modules to be loaded first.
	 */
	public void onLoad() {
	}

	/**
	 * Optionally overridden to respond to the start of a note.
	 */
	public void noteOn(double frequency, double amplitude) {
	}

	/**
	 * Optionally overridden to respond to the end of a note.
	 */
	public void noteOff() {
	}

	// Names for Android export. 
	public String getExportedObjectName() {
		return MirerexExporter.toAndroidMemberName( getName() );
	}

	/**
	 * Return the jacks that should be edited by the user. The default is just to use
	 * all the Jacks.
	 */
	public Jack[] getJacksToEdit(){ return getJacks(); }

	/**
	 * Pass the message through this jack and make it the only active jack.
	 */
	public void outputSingleActive( PatchMessage msg, OutputDoubleJack onJack ) {
		
		// The message is passed before the active jack changes.
		onJack.passMessage( msg );

		changeActiveJack(onJack);
	}
	
	/**
	 * Notify jacks of change in active status.
	 */
	protected void changeActiveJack( Jack newActiveJack ) {
		
		// If the new jack was already active, it is turned off and then on again. newActiveJack
		// must be non-null.
		if( lastActive != null ) {
			lastActive.fireOnOffChanged( false );
		}
		// Turn on jack that is now on.
		newActiveJack.fireOnOffChanged( true );
		
		lastActive = newActiveJack;
	}
	
	/**
	 * Get count of connectable input jacks on this module.
	 */
	public int getConnectableInputJackCount() {
		// Counts only connectable input jacks.
		int count = 0;
		for( Jack jack : getJacks() ) {
			if( jack.isConnectable()) {
				if( jack instanceof InputJack ) {
					count++;
				}
			}
		}
		return count;
	}
	
	
	/**
	 * Counts only connectable output jacks.
	 */
	public int getConnectableOutputJackCount() {
		int count = 0;
		for( Jack jack : getJacks() ) {
			if( jack.isConnectable()) {
				if( jack instanceof OutputJack ) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Wrap a double value in a PatchMessageDouble and pass it on.
	 */
	public void passDoubleMessage( double d, OutputDoubleJack output ) {
		output.passMessage( new PatchMessageDouble( d ) );
	}
	
	/**
	 * Optionally implemented by subclass to clear out cached data.
	 */
	public void reset() {
	}
	
	/**
	 * Optionally overridden by subclass to report that it supports reset().
	 */
	public boolean isResettable() {
		return false;
	}
	
	public String getSymbol() {
		// Default symbol for modules that do not override it.
		return "?";
	}

}
