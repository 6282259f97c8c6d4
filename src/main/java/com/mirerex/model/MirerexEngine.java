/*
 * Runs a single engine object that owns the top-level patches, the plugin bundles and a
 * time-stamped command queue served by its own thread. Callers wrap work as MirerexCommand objects
 * and queue them with a WireTime. run() waits on the queue's lock, executes each command once its
 * time has come, and moves engineTime forward. Menu actions are Swing actions that also implement
 * MirerexCommand, so a click only queues the action and its execute() later runs on the engine
 * thread. Module ids come from a static counter in addModuleNow and map to presenters for id-based
 * commands. Undo entries go to the front patch, and the mLoading flag keeps loads and pastes from
 * adding entries.
 */
package com.mirerex.model;

import com.mirerex.gui.AlertUser;
import com.mirerex.model.core.CoreBundle;
import com.mirerex.model.core.PatchModule;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.model.jsyn.JSynBundle;
import com.mirerex.model.midi.MidiBundle;
import com.mirerex.model.music.MusicBundle;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.EngineController;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.Loadable;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.PatchMessage;
import com.mirerex.plugin.PatchMessageDouble;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.WireTime;
import com.mirerex.tools.ScheduledQueue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MirerexEngine implements Runnable, EngineController, Loadable {

	/**
	 * Presenters of the top-level patches; start, stop and saveTopIfDirty walk this list, and
	 * sendClearTopPatch removes entries from it.
	 */
	private ArrayList<PatchModulePresenter> topPatches = new ArrayList<PatchModulePresenter>();
	/**
	 * Patch that Save, Load Subpatch, Paste and Undo act on; null disables Save and Load Subpatch
	 * in setFrontPatchPresenter.
	 */
	private PatchModulePresenter frontPatchPresenter;
	private ArrayList<EngineController.EngineListener> mEngineListeners = new ArrayList<EngineController.EngineListener>();
	/**
	 * Also the monitor for go and commandRunning: every wait and notifyAll in this class uses this
	 * object.
	 */
	private final ScheduledQueue commandQueue;

	private final HashMap<String, Bundle> bundles = new HashMap<String, Bundle>();
	private Thread thread;
	/**
	 * Volatile because run() reads it at the top of its loop without holding the queue lock.
	 */
	private volatile boolean go;
	/** True while the engine thread runs a command it has taken off the queue. */
	private boolean commandRunning;
	private static MirerexEngine mirerexEngine;
	private WireTime engineTime;

	private GUIService guiService;

	/**
	 * Filled by addModuleNow, so commands that carry only module ids (connect, move) can find the
	 * presenter when they run.
	 */
	private final HashMap<Integer, ModulePresenter> presentersById = new HashMap<Integer, ModulePresenter>();
	private final MirerexPreferences preferences = MirerexPreferences.getInstance();

	private EngineMenuItemAction saveMenuItemAction;
	private EngineMenuItemAction openMenuItemAction;
	private EngineMenuItemAction loadSubMenuItemAction;
	/**
	 * XML bytes from patch.copy, written by Copy and Cut on the engine thread and read by Paste.
	 */
	private byte[] pasteBuffer;
	private EngineMenuItemAction detachMenuItemAction;
	/**
	 * While true, pushUndoCommand drops commands, so modules recreated by a load, paste or undo
	 * are not recorded as new edits.
	 */
	private boolean mLoading;
	private File mHelpFile;
	/**
	 * Suffix for top patch names: the first patch is named "top0", the next "top1", and so on.
	 */
	private int mTopCounter;
	private MenuActionUndo mUndoAction;
	/**
	 * Static and starting at 1, so module ids are unique across all patches created in this
	 * process.
	 */
	private static int nextId = 1;

	private static final Logger logger = Logger.getLogger(MirerexEngine.class.getName());
	
	private MirerexEngine() {
		commandQueue = new ScheduledQueue();
	}
	
	protected PatchModulePresenter addNewTopPatch() {
		// No parent is given, so the new patch is not placed inside any other patch; (20, 20) is
		// its view position.
		PatchModulePresenter topPatch = (PatchModulePresenter) addModuleNow( CoreBundle.getInstance(), null, "patch", 20, 20);
		addNewTopPatch( topPatch );
		return topPatch;
	}

	protected void addNewTopPatch(PatchModulePresenter topPatch) {
		PatchModule patch = (PatchModule) topPatch.getModule();
		// Post-increment: with mTopCounter at 2 the name is "top2" and the counter becomes 3.
		patch.setName("top" + mTopCounter++);
		topPatches.add(topPatch);
		firePatchAdded( topPatch );
	}

	private void firePatchAdded(PatchModulePresenter topPatch) {
		for( EngineController.EngineListener listener : mEngineListeners ) {
			listener.onPatchAdded( topPatch );
		}
	}

	/**
	 * Runs once from getInstance; engineTime gets its first value here, so getEngineTime has a
	 * value before any command has run.
	 */
	private void setup() {
		loadBundles();
		engineTime = new WireTime();
		addNewTopPatch();
	}

	/**
	 * setup runs after the field is assigned, so a getInstance call made during setup returns this
	 * object instead of building a second one.
	 */
	public static MirerexEngine getInstance() {
		if (mirerexEngine == null) {
			mirerexEngine = new MirerexEngine();
			mirerexEngine.setup();
		}
		return mirerexEngine;
	}

	private void loadBundles() {
		addBundle(CoreBundle.getInstance());
		addBundle(MusicBundle.getInstance());
		addBundle(JSynBundle.getInstance());
		addBundle(MidiBundle.getInstance());
	}

	private void addBundle(Bundle bundle) {
		// Keyed by name: a second bundle with the same name replaces the first in getBundle and
		// getBundles.
		bundles.put(bundle.getName(), bundle);
	}

	@Override
	public void start() {
		startBundles();
		startEngineThread();
	}

	private void startBundles() {
		for (Bundle bundle : getBundles()) {
			bundle.start();
		}
	}

	private void startEngineThread() {
		// Clears go and wakes any earlier thread; that thread sees thread is no longer itself and
		// returns, leaving one thread to run commands.
		stopEngineThread();
		thread = new Thread(this);
		go = true;
		thread.start();
	}

	@Override
	public void stop() {
		for( PatchModulePresenter patch : topPatches ) {
			patch.getModule().shutdown();
		}
		stopEngineThread();
		stopBundles();
	}

	private void stopBundles() {
		for (Bundle bundle : getBundles()) {
			bundle.stop();
		}
	}

	private void stopEngineThread() {
		// Clears the flag and wakes a loop waiting on an empty queue, which then leaves run().
		synchronized (commandQueue) {
			go = false;
			commandQueue.notifyAll();
		}
	}
	
	@Override
	public PatchModulePresenter[] getTopPatches() {
		// Returns a new array, so callers can iterate it while the list changes.
		return topPatches.toArray( new PatchModulePresenter[ 0 ] );
	}

	public PatchModulePresenter getFrontPatchPresenter() {
		return frontPatchPresenter;
	}
	
	public void setFrontPatchPresenter(PatchModulePresenter subPatch) {
		this.frontPatchPresenter = subPatch;
		if (saveMenuItemAction != null ) {
			saveMenuItemAction.setEnabled( subPatch != null );
		}
		if (loadSubMenuItemAction != null ) {
			loadSubMenuItemAction.setEnabled( subPatch != null );
		}
		updateUndoMenu();
	}


	/**
	 * Stamped with the current time, so the command runs as soon as the engine thread reaches it.
	 */
	public void send(MirerexCommand cmd) {
		send(getCurrentTime(), cmd);
	}

	@Override
	public void send(WireTime timestamp, MirerexCommand cmd) {
		synchronized (commandQueue) {
			// notifyAll wakes run() both from the empty-queue wait and from a timed wait, so it
			// rechecks which command is due next.
			commandQueue.add(timestamp, cmd);
			commandQueue.notifyAll();
		}
	}

	@Override
	public void run() {
		try {
			while (go) {
				synchronized( commandQueue ) {
					// Sleeps until send() adds a command or stopEngineThread() clears the flag, and
					// either calls notifyAll on the same lock. A stopped thread, or one left from an
					// earlier start, ends here, so one thread runs commands.
					while( commandQueue.isEmpty() && go && (thread == Thread.currentThread()) ) {
						commandQueue.wait();
					}
					if( !go || (thread != Thread.currentThread()) ) {
						return;
					}
				}
				// Read outside the lock: only send() adds commands, and run() is the one taking
				// them out.
				WireTime nextTime = commandQueue.getNextTime();
				// Seconds until the command is due; 0.25 s ahead gives msec 250 and a timed wait,
				// while 0.0004 s ahead casts to 0 and runs now. Overdue commands give a negative
				// value and also run at once.
				double dtime = nextTime.getTime() - getCurrentTime().getTime();
				long msec = (long)  (1000.0 * dtime);
				if( msec < 1) {
					MirerexCommand cmd;
					synchronized (commandQueue) {
						cmd = (MirerexCommand) commandQueue.removeNext(nextTime);
						// Counts as queued until it has run, for drainCommandQueue.
						commandRunning = true;
					}
					if( cmd != null ) {
						// engineTime only moves forward; a command stamped earlier than one
						// already run leaves it unchanged.
						if( nextTime.isLaterThan(engineTime) ) {
							engineTime = nextTime;
						}
						cmd.execute();
					}
					synchronized (commandQueue) {
						commandRunning = false;
						// Wakes drainCommandQueue once the command has run.
						commandQueue.notifyAll();
					}
				} else {
					synchronized (commandQueue) {
						// Timed wait until the command is due; a send() may wake it early, and the
						// loop then recomputes the next time.
						commandQueue.wait(msec);
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the loop and the engine thread with it.
			e.printStackTrace();
		}
	}

	/**
	 * @param msec
	 * @return Number of msec remaining.
	 * @throws InterruptedException
	 */
	public long drainCommandQueue(long msec) throws InterruptedException {
		// Waits until the queue is empty and no command is running, or the deadline passes. With
		// msec 500 and a drain after 120 ms it returns about 380; a result of zero or less means
		// time ran out. Inside a command on the engine thread, commandRunning stays true, so the
		// wait lasts until the deadline.
		long deadline = System.currentTimeMillis() + msec;
		long remainingTime;
		synchronized (commandQueue) {
			while ( (!commandQueue.isEmpty() || commandRunning) && ((remainingTime = (deadline - System.currentTimeMillis())) > 0) ) {
				commandQueue.wait(remainingTime);
			}
			remainingTime = deadline - System.currentTimeMillis();
		}
		return remainingTime;
	}

	@Override
	public Collection<Bundle> getBundles() {
		return bundles.values();
	}


	@Override
	public void sendPatchMessageDouble(Jack jack, double value) {
		// Wraps the value as a PatchMessageDouble and queues it for the current time.
		sendPassMessage(jack, new PatchMessageDouble(value));
	}

	public void sendPassMessage( Jack jack, PatchMessage message) {
		send(new PassMessageCommand( jack, message ));
	}
	
	@Override
	public void sendPassMessage( WireTime timestamp, Jack jack, PatchMessage message) {
		send( timestamp, new PassMessageCommand( jack, message ) );
	}

	@Override
	public void sendAddModule(Bundle bundle, PatchModulePresenter parentPresenter, String type) {
		sendAddModule(bundle, parentPresenter, type, 20, 20 );
	}
	
	@Override
	public void sendAddModule(Bundle bundle, PatchModulePresenter parentPresenter, String type,
			int x, int y) {
		send(new AddModuleCommand( bundle, parentPresenter, type, x, y ));
	}

	@Override
	public void sendKickModule(MirerexModule module) {
		send(new KickModuleCommand( module));
	}

	@Override
	public WireTime getCurrentTime() {
		// Each call builds a new WireTime; send() stamps immediate commands with it and run()
		// measures delays against it.
		return new WireTime();
	}
	
	/**
	 * @return the most recent time at which the Engine has executed commands.
	 */
	@Override
	public WireTime getEngineTime() {
		// Changes only when run() executes a command stamped later than the value held.
		return engineTime;
	}

	@Override
	public Action[] getFileMenuItemActions() {
		// Each EngineMenuItemAction queues itself when clicked, so the work in execute() runs on
		// the engine thread. Open, Load Subpatch, Save and Detach are kept in fields so their
		// enabled state can change later; calling again replaces them.
		ArrayList<Action> items = new ArrayList<Action>();
		
		AbstractAction newMenuItemAction = new EngineMenuItemAction("New") {
			public void execute() {
				// Runs on the engine thread, in order with loads and adds, which change the same ids
				// and lists. The new frame comes to the front, so modules are added to it.
				addNewTopPatch().showMainEditor();
			}
		};
		items.add( newMenuItemAction );
		
		openMenuItemAction = new EngineMenuItemAction("Open...") {
			public void execute() {
				MirerexEngine.getInstance().menuOpen();
			}
		};
		items.add( openMenuItemAction );
		

		loadSubMenuItemAction = new EngineMenuItemAction("Load Subpatch...") {
			public void execute() {
				MirerexEngine.getInstance().menuLoadSubPatch();
			}
		};
		items.add( loadSubMenuItemAction );


		saveMenuItemAction = new EngineMenuItemAction("Save") {
			public void execute() {
				MirerexEngine.getInstance().menuSave();
			}
		};
		// Starts disabled; setFrontPatchPresenter, saveAs and loadFromFile turn it on.
		saveMenuItemAction.setEnabled( false );
		items.add( saveMenuItemAction );
		
		items.add( new EngineMenuItemAction("Save As...") {
			public void execute() {
				MirerexEngine.getInstance().menuSaveAs();
			}
		});

		detachMenuItemAction = new EngineMenuItemAction("Detach File") {
			public void execute() {
				MirerexEngine.getInstance().menuDetachFile();
			}
		};
		detachMenuItemAction.setEnabled( true );
		items.add( detachMenuItemAction );

		items.add( new EngineMenuItemAction("Export Java Source As...") {
			public void execute() {
				MirerexEngine.getInstance().exportJavaSourceAs();
			}
		});
		
		items.add( new EngineMenuItemAction("Quit") {
			public void execute() {
				MirerexEngine.getInstance().menuQuit();
			}
		});
		

		return items.toArray(new Action[0]);
	}


	/**
	 * Saves dirty top patches; stops the engine thread only if saveTopIfDirty() returns false.
	 */
	protected void menuQuit() {
		try {
			// A configuration exception is only printed, and the engine thread keeps running.
			if( !saveTopIfDirty() ) {
				logger.info("quit");
				stopEngineThread();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	protected void menuOpen() {
		// Starts the dialog at the last loaded file; a null result skips the load.
		File openFile = getGUIService().askOpenFileXML( preferences.getLastLoadFile() );
		if( openFile != null ) {
			loadFromFile( openFile );
		}
	}

	protected void menuLoadSubPatch() {
		File openFile = getGUIService().askOpenFileXML( preferences.getLastLoadFile() );
		if( openFile != null ) {
			loadSubpatchFromFile( openFile );
		}
	}

	protected void menuNew() {
		// Only logs; the New menu item adds a top patch itself.
		logger.info("Create NEW project");
	}

	protected void menuDetachFile() {
		logger.info("detach file");
		if( getFrontPatchPresenter() != null ) {
			getFrontPatchPresenter().setFile( null );
			// Now saved inline, so the patch that holds it has changed.
			getFrontPatchPresenter().markDirty();
		}
	}

	protected void menuSave() {
		logger.info("save project");
		if( getFrontPatchPresenter() != null ) {
			// Saves the patch returned by getTopOfSaveTree, which need not be the front patch;
			// with no file yet it falls back to Save As.
			PatchModulePresenter topSavePatch = getFrontPatchPresenter().getTopOfSaveTree();
			File file = topSavePatch.getFile();
			if( file == null ) {
				saveAs(topSavePatch);
			} else {
				saveToFile( topSavePatch, file );
			}
		}
	}

	@Override
	public boolean saveTopIfDirty(PatchModulePresenter patch) throws ParserConfigurationException {
		return patch.saveIfDirty();
	}

	@Override
	public boolean saveTopIfDirty() throws ParserConfigurationException {
		boolean saved = false;
		for( PatchModulePresenter patch : topPatches ) {
			// Uses |= rather than ||, so saveIfDirty is called on every top patch even after one
			// returns true.
			saved |= patch.saveIfDirty();
		}
		return saved;
	}

	@Override
	public void menuSaveAs() {
		if( getFrontPatchPresenter() != null ) {
			saveAs(getFrontPatchPresenter());
		}
	}

	public void saveAs( final PatchModulePresenter patch) {
		// Proposed name: the patch's own file, else "Untitled.xml" in the folder of the last save,
		// else no proposal.
		File file = patch.getFile();
		if( file == null ) {
			File lastSaveFile = preferences.getLastSaveFile();
			if( lastSaveFile != null ) {
				file = new File( lastSaveFile.getParentFile(), "Untitled.xml");
			}
		}
		File saveFile = getGUIService().askSaveFile( file );
		if( saveFile != null ) {
			logger.info("saveFile = " + saveFile.getAbsolutePath());
			saveToFile( patch, saveFile );
			// Set as soon as a file is chosen, so later Save clicks go through menuSave.
			saveMenuItemAction.setEnabled( true );
		}		
	}

	private void saveToFile(PatchModulePresenter patch, File saveFile) {
		// Errors are shown to the user and logged; the last save file changes only after
		// patch.save returns normally.
		try {
			patch.save(saveFile);
			logger.info("Saved to file: " + saveFile);
			preferences.setLastSaveFile(saveFile);
		} catch (Exception e) {
			AlertUser.showError(e);
			logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	@Override
	public void loadFromFile() {
		loadFromFile(preferences.getLastLoadFile());
	}

	public boolean isLoading() {
		return mLoading;
	}
	
	private void setLoading(final boolean b) {
		// Changes the flag through the queue, so it takes effect in order with queued commands,
		// not at the time of this call.
		send(new MirerexCommand() {

			@Override
			public void execute() {
				mLoading = b;
			}

			@Override
			public void undo() {
			}
		});
	}
	
	public void loadSubpatchFromFile(File loadFile) {
		try {
			// Loads only when the file exists and a front patch is set; the finally block queues
			// setLoading(false) in every case.
			if ( loadFile.exists() 
					&& (getFrontPatchPresenter() != null )) {
				setLoading(true);
				getFrontPatchPresenter().loadSubPatch( loadFile );
				preferences.setLastLoadFile(loadFile);
				getFrontPatchPresenter().onLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			setLoading(false);
		}		
	}
	
	public void loadFromFile(File loadFile) {
		try {
			if ( loadFile.exists() ) {
				setLoading(true);
				// A throwaway parent patch receives the load; the loaded patch is then taken out
				// of it and registered as a new top patch.
				PatchModulePresenter dummy = (PatchModulePresenter) addModuleNow(CoreBundle.getInstance(),
						null, "patch", 20, 20);
				PatchModulePresenter addedPresenter = (PatchModulePresenter) dummy.loadSubPatch( loadFile );
				dummy.remove( addedPresenter );
				addNewTopPatch( addedPresenter );
				addedPresenter.showMainEditor();
				// Enabled because the new top patch now has a file behind it.
				saveMenuItemAction.setEnabled( true );
				preferences.setLastLoadFile(loadFile);
				addedPresenter.onLoad();
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			setLoading(false);
		}
	}

	public File getHelpFolder() {
		// Searches "help", "patches/help" and "data/patches/help" relative to the working folder
		// and caches the first that exists; if none exists it returns null and searches again on
		// the next call.
		if( mHelpFile == null ) {
			File here = new File( "." );
			System.out.println( "Current folder = " +  here.getAbsolutePath() );
			File helpFile = new File( "help" );
			if( helpFile.exists() ) {
				mHelpFile = helpFile;
			} else {
				helpFile = new File( "patches/help" );
				if( helpFile.exists() ) {
					mHelpFile = helpFile;
				} else {
					helpFile = new File( "data/patches/help" );
					if( helpFile.exists() ) {
						mHelpFile = helpFile;
					}
				}
			}
		}
		if( mHelpFile != null ) {
			System.out.println( "Current help folder = " + mHelpFile.getAbsolutePath() );
		}
		return mHelpFile;
	}

	private void exportJavaSource( File exportFile, PatchModulePresenter patch ) {
		MirerexExporter exporter = new MirerexExporter();
		// The last export file is remembered only when export returns true.
		boolean success = exporter.export(patch, exportFile);
		if( success ) {
			logger.info("Exported to file: " + exportFile);
			preferences.setLastExportFile(exportFile);
		}	
	}
	
	protected void exportJavaSourceAs() {
		logger.info("Export project");
		PatchModulePresenter patch = getFrontPatchPresenter();
		if( patch != null ) {
			// Nothing is asked or written if the patch fails validateExport.
			if (patch.getPatchModule().validateExport()) {
				File lastExportFile = preferences.getLastExportFile();
				System.out.println( "lastExportFile = " + lastExportFile.getAbsolutePath() );
				File exportFile = getGUIService().askSaveFile( lastExportFile, ".java" );
				if( exportFile != null ) {
					exportJavaSource(exportFile, patch);
				}
			}
		}
	}
	
	/**
	 * Base for File menu items: a click queues the action itself, and subclasses override
	 * execute(). undo() does nothing, so these entries cannot be undone.
	 */
	class EngineMenuItemAction extends AbstractAction implements MirerexCommand {
		
		public EngineMenuItemAction(String name) {
			super(name);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			send( this );
		}

		@Override
		public void execute() {
		}

		@Override
		public void undo() {
		}

	}

	void updateUndoMenu() {
		// The label becomes "Undo " plus the front patch's undo text while it has entries; with no
		// front patch or no entries it reads "Undo" and is disabled.
		if( mUndoAction != null ) {
			if (frontPatchPresenter == null) {
				mUndoAction.setEnabled(false);
				mUndoAction.putValue(Action.NAME, "Undo");
			} else if( frontPatchPresenter.getUndoCount() > 0 ) {
				mUndoAction.setEnabled(true);
				mUndoAction.putValue(Action.NAME, "Undo " + frontPatchPresenter.getUndoText());
			} else {
				mUndoAction.setEnabled(false);
				mUndoAction.putValue(Action.NAME, "Undo");
			}
		}
	}

	public void pushUndoCommand(MirerexCommand cmd) {
		// Dropped with no front patch or while loading, so pastes done by an undo do not become
		// new undo entries.
		if( (frontPatchPresenter != null) && (!isLoading()) ) {
			frontPatchPresenter.pushUndoCommand(cmd);
			updateUndoMenu();
		}
	}
	
	/**
	 * Returns null when no front patch is set; Undo then does nothing.
	 */
	public MirerexCommand popUndoCommand() {
		if( frontPatchPresenter != null ) {
			MirerexCommand command = frontPatchPresenter.popUndoCommand();
			updateUndoMenu();
			return command;
		}
		return null;
	}

	private class MenuActionCopy extends AbstractAction implements MirerexCommand {

		ModulePresenter[] presenters;
		
		public MenuActionCopy() {
			super("Copy");
			// META_MASK makes the shortcut use the Command key on macOS.
			putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.META_MASK ));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			presenters = guiService.getSelectedModulePresenters();
			if( (presenters != null) && (presenters.length > 0) ) {
				send(this);
			}
		}

		@Override
		public void execute() {
			// The copy is taken from the patch holding the first selected module.
			PatchModulePresenter patch = presenters[0].getParent();
			try {
				pasteBuffer = patch.copy( presenters, false );
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void undo() {
			// Doesn't need to be undoable, but needs to be synchronized.
		}
		
	}

	private class MenuActionPaste extends AbstractAction implements MirerexCommand {

		ModulePresenter[] presenters;
		
		public MenuActionPaste() {
			super("Paste");
			putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.META_MASK ));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if( pasteBuffer != null ) {
				send(this);
			}
		}

		/**
		 * Sets mLoading directly so it holds during this paste; the reset goes through the queue
		 * and runs after this command.
		 */
		@Override
		public void execute() {
			if( frontPatchPresenter != null ) {
				try {
					mLoading = true;
					frontPatchPresenter.paste( pasteBuffer );
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					setLoading(false);
				}
				
			}

		}

		@Override
		public void undo() {
		}

		
	}

	private class MenuActionUndo extends AbstractAction implements MirerexCommand {
		
		public MenuActionUndo() {
			super("Undo");
			putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.META_MASK ));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			send(this);
		}

		@Override
		public void execute() {
			// Pops from the front patch's undo stack and reverses it on the engine thread.
			MirerexCommand undoCommand = popUndoCommand();
			if( undoCommand != null ) {
				undoCommand.undo();
			}
		}

		// Can not undo an undo command.
		@Override
		public void undo() {			
		}
		
	}

	/**
	 * Copies the modules before deleting them so undo can paste them back; each delete uses a new
	 * instance with its own buffer.
	 */
	public class MirerexCommandDelete implements MirerexCommand {

		ModulePresenter[] presenters;
		private byte[] undoBuffer;
		private PatchModulePresenter originalFrontPatchPresenter;

		public void sendDelete() {
			presenters = guiService.getSelectedModulePresenters();
			if( (presenters != null) && (presenters.length > 0) ) {
				send(this);
			}
		}
		
		public void sendDelete(ModulePresenter presenter) {
			presenters = new ModulePresenter[1];
			presenters[0] = presenter;
			send(this);
		}

		@Override
		public void execute() {
			// Remembers the front patch at execute time; undo pastes into it even if another patch
			// is in front by then.
			originalFrontPatchPresenter = frontPatchPresenter;
			PatchModulePresenter patch = presenters[0].getParent();
			if( patch != null ) {
				try {
					undoBuffer = patch.copy( presenters, true );
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				// Recorded before the modules are deleted, and not at all while loading.
				pushUndoCommand(this);
			} else {
				System.err.println("Delete of null patch");
			}
			for (ModulePresenter presenter : presenters) {
				presenter.delete();
			}
		}

		@Override
		public void undo() {
			if( originalFrontPatchPresenter != null ) {
				try {
					// Set directly so the pasted modules are not pushed as new undo entries; the
					// reset is queued.
					mLoading = true;
					originalFrontPatchPresenter.paste( undoBuffer );
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					setLoading(false);
				}				
			}
		}
		
		@Override
		public String toString() {
			// One module named "osc" gives "delete osc"; three modules give "delete 3 modules".
			if( presenters.length == 1 ) {
				return "delete " + presenters[0].getModule().getName();
			} else {
				return "delete " + presenters.length + " modules";
			}
		}

	}
	
	public void deleteSelectedModules() {
		MirerexCommandDelete command = new MirerexCommandDelete();
		command.sendDelete();
	}

	private class MenuActionCut extends AbstractAction implements MirerexCommand {
		ModulePresenter[] presenters;
		
		public MenuActionCut() {
			super("Cut");
			putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.META_MASK ));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			presenters = guiService.getSelectedModulePresenters();
			if( (presenters != null) && (presenters.length > 0) ) {
				send(this);
			}
		}

		@Override
		public void execute() {
			PatchModulePresenter patch = presenters[0].getParent();
			try {
				pasteBuffer = patch.copy( presenters, false );
				// Queues a separate delete command, which runs after this one and reads the
				// selection again.
				deleteSelectedModules();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void undo() {
			// Doesn't need to be undoable, but needs to be synchronized.
		}
		
	}

	/**
	 * Not a command itself; the delete command it builds reads the selection and queues itself.
	 */
	private class MenuActionDelete extends AbstractAction  {
		
		public MenuActionDelete() {
			super("Delete");
			// Backspace with no modifier key.
			putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0) );
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			deleteSelectedModules();	
		}
	}

	@Override
	public Action[] getEditMenuItemActions() {
		ArrayList<Action> items = new ArrayList<Action>();
		// Kept in mUndoAction so updateUndoMenu can update its label; each call replaces it.
		mUndoAction = new MenuActionUndo();
		items.add(mUndoAction);
		items.add( new MenuActionCut() );
		items.add( new MenuActionCopy() );
		items.add( new MenuActionPaste() );
		items.add( new MenuActionDelete() );
		return items.toArray(new Action[0]);
	}

	public GUIService getGUIService() {
		return guiService;
	}

	@Override
	public void waitForFinish() {
		try {
			// Blocks until the engine thread ends, for example after Quit stops it.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setGUIService(GUIService guiService) {
		this.guiService = guiService;
	}

	public void sendConnectJacks(Jack source, Jack destination) {
		// Reduced to ids and jack names, so the queued command finds the modules through
		// presentersById when it runs.
		MirerexModule sourceModule = source.getModule();
		MirerexModule destinationModule = destination.getModule();
		sendConnectJacks(sourceModule.getId(), source.getName(), destinationModule.getId(), destination.getName());
	}

	@Override
	public void sendConnectJacks(int sourceModuleId, String sourceName, int destinationModuleId, String destinationName) {
		send(new ConnectJacksCommand( sourceModuleId, sourceName, destinationModuleId, destinationName ));
	}

	@Override
	public void sendDisconnectJacks(Jack source, Jack destination) {
		send(new DisconnectJacksCommand( source, destination ));
	}

	/**
	 * @param moduleId
	 * @return ModulePresenter for this module.
	 */
	public ModulePresenter getPresenterById(int moduleId) {
		return presentersById.get(moduleId);
	}

	/**
	 * @param moduleId
	 * @return MirerexModule
	 */
	public MirerexModule getModuleById(int moduleId) {
		// Goes through the presenter map filled by addModuleNow.
		return getPresenterById(moduleId).getModule();
	}

	@Override
	public Bundle getBundle(String name) {
		return bundles.get(name);
	}

	@Override
	public void sendMoveModule(int moduleId, int x, int y) {
		send(new MoveModuleCommand( moduleId, x, y ));
	}
	
	@Override
	public ModulePresenter addModuleNow(Bundle bundle, PatchModulePresenter parent, String type, int x, int y) {
		ModulePresenter newModule = bundle.createModule(type, parent);
		newModule.getView().setXY( x, y );
		MirerexModule module = newModule.getModule();
		module.setId( nextId++ );
		presentersById.put( module.getId(), newModule );
		if( parent != null ) {
			parent.add( newModule );
		}
		return newModule;
	}
	
	@Override
	public void sendClearTopPatch(PatchModulePresenter presenter ) {
		// The patch leaves topPatches now, while clearing its contents waits for the queued
		// command.
		saveMenuItemAction.setEnabled(false);
		send(new ClearPatchCommand(presenter));
		topPatches.remove(presenter);
	}
	
	/**
	 * Send a delete command for a single module to the engine.
	 *
	 *@param presenter  The presenter of the module to be deleted
	 */
	public void sendDeleteModule(ModulePresenter presenter) {
		MirerexCommandDelete command = new MirerexCommandDelete();
		command.sendDelete(presenter);
	}

	@Override
	public void addEngineListener(EngineListener listener) {
		// Listeners get onPatchAdded for each new top patch, in the order they were added.
		mEngineListeners.add( listener );
	}

	@Override
	public void removeEngineListener(EngineController.EngineListener listener) {
		mEngineListeners.remove( listener );
	}
}
