package com.mirerex.plugin;

import com.mirerex.gui.patch.ModuleEditor;
import com.mirerex.gui.patch.ModuleView;
import com.mirerex.gui.patch.PatchFrame;
import com.mirerex.model.MirerexEngine;
import com.mirerex.model.MirerexLoader;
import com.mirerex.model.MirerexSaver;
import com.mirerex.model.XMLDOMLoader;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.tools.FileTools;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ModulePresenter implements Saveable, Loadable {
	private static final String TAG_EDITOR = "editor";
	private MirerexModule module;
	private ModuleView view;
	private PatchModulePresenter parent;
	private File file;
	private ModuleEditor moduleEditor;
	private ModuleInfo mInfo;
	protected Rectangle mEditorBounds;

	private static Logger logger = Logger.getLogger(ModulePresenter.class
			.getName());

	public ModulePresenter() {
	}

	public ModulePresenter(MirerexModule module) {
		this.module = module;
	}

	public void setType(String type) {
		// Requires a module; a presenter made with the no-argument constructor has none until
		// setModule.
		module.setType(type);
	}

	public MirerexModule getModule() {
		return module;
	}

	public void setModule(MirerexModule module) {
		this.module = module;
	}

	public ModuleView getView() {
		return view;
	}

	public void setView(ModuleView view) {
		// A view that already belongs to a presenter is not re-linked to this one.
		if (view.getPresenter() == null) {
			view.setPresenter(this);
		}
		this.view = view;
	}

	public ModuleInfo getInfo() {
		return mInfo;
	}

	public void setInfo( ModuleInfo info ) {
		mInfo = info;
	}

	public void delete() {
		// With no parent, only the editor is hidden; the module keeps its connections.
		hideMainEditor();
		if (parent != null) {
			// Disconnect all the jacks before removing the module from the patch.
			getModule().disconnectAllJacks();
			getModule().removedFromPatch();
			parent.remove(this);
		}
	}

	public PatchFrame getParentPatchFrame() {
		if (parent == null) {
			return null;
		}
		return parent.getPatchFrame();
	}

	public void addedToPatch(PatchModulePresenter parent) {
		this.parent = parent;
		// Tell the module so that it can have a reference back to the patch.
		getModule().addedToPatch(parent.getPatchModule());
	}

	public ModuleEditor createModuleEditor() {
		return new ModuleEditor(view);
	}

	public Component showJackEditor() {
		// hideMainEditor only hides the editor, so a hidden one is rebuilt rather than shown
		// again. A visible editor is reused as is.
		if ((moduleEditor == null) || (moduleEditor.isVisible() == false)) {
			moduleEditor = createModuleEditor();
			// Bounds stored while no editor existed, for example from load, are applied to the new
			// editor.
			if (mEditorBounds != null) {
				moduleEditor.setBounds(mEditorBounds);
			}
			moduleEditor.show();
		}
		return moduleEditor.getComponent();
	}
	
	/** Hide the jack editor if visible. */
	public void hideMainEditor() {
		if( moduleEditor != null ) {
			moduleEditor.setVisible(false);
		}
	}
	
	public Component showMainEditor() {
		return showJackEditor();
	}

	@Override
	public void save(MirerexSaver saver, boolean topLevel) throws ParserConfigurationException {

		// Order written: module attributes, view, editor bounds, contents, then jacks.
		saver.beginElement("module");

		module.saveAttributes( saver );

		if (view != null) {
			view.save(saver, topLevel);
		}

		// Taken from the live editor when one exists, otherwise from the stored bounds.
		Rectangle moduleEditorBounds = getEditorBounds();
		if (moduleEditorBounds != null) {
			saver.beginElement(TAG_EDITOR);
			saver.saveBounds(moduleEditorBounds);
			saver.endElement();
		}

		saveContents(saver, topLevel);
		
		module.saveJacks(saver);

		saver.endElement();

	}

	public void load(MirerexLoader loader, Element moduleElement)
			throws ParserConfigurationException, SAXException, IOException {

		// Tell view to turn on selection so that contents will be selectable as they are loaded.
		getView().setSelected(loader.isAutoSelectEnabled());
		getView().load(loader, moduleElement);

		Element editorElement = XMLDOMLoader.getChildByTagName(moduleElement,
				TAG_EDITOR);
		if (editorElement != null) {
			Rectangle rect = loader.loadBounds(editorElement);
			if (rect != null) {
				// Only y is clamped; for example y = -30 becomes 0 and x is kept.
				if (rect.y < 0) {
					logger.warning("load() fixing frame too high! y = " + rect.y);
					rect.y = 0;
				}
				setEditorBounds(rect);
			}
		}

		// Clear out the offsets so that the contents are loaded with the original coordinates.
		int saveOffsetX = loader.getOffsetX();
		int saveOffsetY = loader.getOffsetY();
		loader.setOffsetX(0);
		loader.setOffsetY(0);

		loadContents(loader, moduleElement);
		
		loader.setOffsetX( saveOffsetX );
		loader.setOffsetY( saveOffsetY );
		
	}

	/**
	 * Save information that needs to be restored when reloading.
	 */
	public void saveContents(MirerexSaver saver, boolean topLevel)
			throws ParserConfigurationException {
		module.saveContents(saver, topLevel);
	}

	/** Load data for jacks. */
	public void loadJacks(Element moduleElement) {
		// A module element without jack children loads nothing. Unknown jack names are reported
		// and skipped.
		List<Element> jackElements = XMLDOMLoader.getChildrenByTagName(
				moduleElement, "jack");
		if (jackElements != null) {
			for (int k = 0; k < jackElements.size(); k++) {
				Element jackElement = jackElements.get(k);
				String jackName = jackElement.getAttribute("name");
				Jack jack = getModule().getJackByName(jackName);
				if (jack != null) {
					jack.loadContents(jackElement);
				} else {
					System.err.println("Could not find jack " + jackName);
				}
			}
		}
	}

	/**
	 * Called when the patch load has completed. Do one time initialization of
	 * data that requires other modules to be loaded first.
	 */
	public void onLoad() {
		module.onLoad();
	}

	/**
	 * Load data needed to restore module after reloading.
	 */
	public void loadContents(MirerexLoader loader, Element moduleElement)
			throws ParserConfigurationException, SAXException, IOException {
		module.loadContents(loader, moduleElement);
		// Jack data is applied after the module's own contents.
		loadJacks(moduleElement);
	}

	public void markDirty() {
		if (parent != null) {
			parent.markDirty();
		}
	}

	/**
	 * No-op here.
	 */
	public void markClean() {
	}

	public PatchModulePresenter getParent() {
		return parent;
	}

	public void setParent(PatchModulePresenter parent) {
		this.parent = parent;
	}

	/** Does nothing. Only implemented by special subclasses. */
	public boolean saveIfDirty() throws ParserConfigurationException {
		return false;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Check to see if a file has already been saved in this patch. Prevents recursive saves of the same file.
	 * 
	 * @return true if there is a recursion
	 */
	public boolean checkFileRecursion(File saveFile, int level) {
		// Level 0 is the file itself being saved, so a match there is not recursion. A null
		// saveFile throws; a null file never matches.
		if ((level > 0) && saveFile.equals(file)) {
			return true;
		}
		return false;
	}

	public void reset() {
		getModule().reset();
	}

	public boolean isResettable() {
		return getModule().isResettable();
	}

	public int getWidthToSave() {
		return getView().getWidth();
	}

	public int getHeightToSave() {
		return getView().getHeight();
	}

	public Rectangle getEditorBounds() {
		// Without an editor this may be null.
		if (moduleEditor == null) {
			return mEditorBounds;
		}
		else {
			return moduleEditor.getBounds();
		}
	}

	public void setEditorBounds( Rectangle editorBounds ) {
		// Kept even with no editor so the next showJackEditor uses it.
		mEditorBounds = editorBounds;
		if( moduleEditor != null ) {
			moduleEditor.setBounds( editorBounds );
		}
	}

	public PatchFrame getPatchFrame() {
		return getParentPatchFrame();
	}

	/**
	 * Returns a JOptionPane option constant. Inside a patch frame the dialog is internal, and the
	 * frame is brought to the front first.
	 */
	public int askUserYesNoCancel(String message, String title) {
		int result;
		if (getPatchFrame() != null) {
			getPatchFrame().moveToFront();
			result = JOptionPane.showInternalConfirmDialog(getPatchFrame(),
					message, title, JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
		} else {
			result = JOptionPane.showConfirmDialog(null, message, title,
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
		}
		return result;
	}

	/**
	 * Try to find a file that was referenced in a patch. Sometimes relative path
	 * names break. Let user choose file location if one cannot be found.
	 */
	protected File findFileToLoad(String fileName, File moduleFile,
			String errorMessage, String typeDescription) {
		// Returns null if the file cannot be resolved and the user declines or cancels the
		// chooser.
		fileName = FileTools.convertFileSeparatorsToHost(fileName);
		// Try resolving the absolute path.
		File file = FileTools.resolveRelativePath(moduleFile, fileName);
		if (file == null) {
			String message = "Do you want to find the missing file: "
					+ fileName;
			int answer = askUserYesNoCancel(message, errorMessage);
			if (answer == JOptionPane.YES_OPTION) {
				// Try to guess where the new file may be.
				File faultyFile = new File(fileName);
				File parent = FileTools.findExistingParent(fileName);
				if (parent == null) {
					// moduleFile must be non-null when no existing parent is found.
					parent = moduleFile.getParentFile();
				}
				// The chooser starts at the same file name in the guessed folder.
				File guessFile = new File(parent, faultyFile.getName());
				file = MirerexEngine.getInstance().getGUIService()
						.askOpenFile(guessFile, typeDescription);
				if (file != null) {
					// The patch now refers to another path, so it needs saving.
					markDirty();
				}
			}
		}
		return file;
	}
}
