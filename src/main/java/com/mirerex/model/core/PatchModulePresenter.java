package com.mirerex.model.core;

import com.mirerex.gui.AlertUser;
import com.mirerex.gui.patch.PatchFrame;
import com.mirerex.gui.patch.PatchModuleView;
import com.mirerex.model.MirerexCommand;
import com.mirerex.model.MirerexEngine;
import com.mirerex.model.MirerexLoader;
import com.mirerex.model.MirerexSaver;
import com.mirerex.model.XMLDOMLoader;
import com.mirerex.model.XMLDOMSaver;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.EngineController;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.tools.FileTools;
import com.mirerex.tools.ModificationListener;
import com.mirerex.tools.ModificationTracker;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/** Module that contains other modules and connections to build a "patch".
 *
 */
public class PatchModulePresenter extends ModulePresenter
{
    private static Logger logger = Logger.getLogger(PatchModulePresenter.class.getName());

    private PatchModule patchModule;
    private CopyOnWriteArrayList<com.mirerex.plugin.ModulePresenter> presenters
        = new CopyOnWriteArrayList<com.mirerex.plugin.ModulePresenter>();
    private PatchFrame patchFrame;

    private ModificationTracker modificationTracker = new ModificationTracker();
    private HashSet<String> uniqueNames = new HashSet<String>();

    // Undo stack ==========================================
    private static final int MAX_UNDO = 10;
    // that way we can undo in order, and discard the oldest
    private final ArrayDeque<MirerexCommand> mUndoStack = new ArrayDeque<MirerexCommand>();

    private static final int PASTE_OFFSET_INCREMENT = 20;
    private int pasteOffsetX;
    private int pasteOffsetY;

    public PatchModulePresenter()
    {
        this(new PatchModule());
    }

    public PatchModulePresenter( PatchModule patchModule )
    {
        super(patchModule);
        this.patchModule = patchModule;
        setView( new PatchModuleView(this) );
    }

    /** Release a name so it can be used again in this patch.
     */
    public void freeUniqueName(String name)
    {
        uniqueNames.remove(name);
    }

    /** Record a name as being used in this patch.
     */
    public void addUniqueName(String name)
    {
        uniqueNames.add(name);
    }


    /** Return true if this name has already been used in this patch.
     */
    public boolean isNameInUse(String name)
    {
        return uniqueNames.contains(name);
    }

    /**
     * Appends an increasing suffix from 2 until the name is free, e.g. "Osc" in use gives "Osc2",
     * then "Osc3". The returned name is always registered, even when the original was free.
     */
    public String makeNameUnique(String originalName)
    {
        int suffix = 2;
        String newName = originalName;
        while (isNameInUse(newName))
        {
            newName = originalName + String.valueOf(suffix);
            suffix++;
        }
        addUniqueName(newName);
        return newName;
    }

    /**
     * The presenter goes into the presenter list and the model before the hooks run. markDirty
     * then propagates to the parent unless this patch has its own file. Names are not registered
     * here.
     */
    public void add( ModulePresenter presenter )
    {
        logger.info("add module: " + presenter.getModule().getName());
        presenters.add(presenter);
        patchModule.add( presenter.getModule() );
        presenter.addedToPatch(this);
        markDirty();
        onPresenterAdded( presenter );
    }

    /** Called when a module is added to the patch.
     */
    public void onPresenterAdded( ModulePresenter presenter )
    {
    }

    public void setUserWarning(String warningText)
    {
        if( patchFrame != null )
        {
            patchFrame.getPatchEditor().setUserWarning(warningText);
        }
    }

    public void clearUserWarning()
    {
        if( patchFrame != null )
        {
            patchFrame.getPatchEditor().clearUserWarning();
        }
    }

    /** Lookup a module presenter by its name. */
    public com.mirerex.plugin.ModulePresenter findPresenterByName( String moduleName )
    {
        for(com.mirerex.plugin.ModulePresenter presenter : presenters )
        {
            String localName = presenter.getModule().getName();
            if( moduleName.equals(localName) )
                return presenter;
        }
        return null;
    }
    
    public void remove( com.mirerex.plugin.ModulePresenter presenter )
    {
        logger.info("remove module: " + presenter.getModule().getName());
        // setParent(null) runs before the model removal; the module name is still read afterwards
        // to free it.
        assert( presenter.getParent() == this );
        presenter.setParent( null );
        patchModule.remove( presenter.getModule() );
        presenters.remove(presenter);
        // This may cause a collision when a module is deleted then another is added with the same name.
        // The add should append a more specific version of the name.
        freeUniqueName(presenter.getModule().getName());
        if( patchFrame != null)
        {
            patchFrame.getPatchEditor().removeModulePresenter( presenter );
        }
        onPresenterRemoved( presenter );
    }
    
    public void onPresenterRemoved( ModulePresenter presenter )
    {
    }

    public com.mirerex.plugin.ModulePresenter[] getPresenters()
    {
        // Returns a snapshot, so callers may add or remove presenters while iterating it.
        return presenters.toArray( new com.mirerex.plugin.ModulePresenter[0] );
    }

    public PatchModule getPatchModule()
    {
        return patchModule;
    }

    /** Open a generic presenter editor if it is not open on the desktop.
     *  If it is already open then focus to the existing window.
     * @see ModulePresenter#showMainEditor()
     */
    @Override
    public Component showMainEditor()
    {
        logger.info("showEditor, patchFrame = " + patchFrame);
        // The frame is created lazily through the parent's top editor. Without a parent frame
        // nothing can be shown and null is returned.
        if( patchFrame == null )
        {
            PatchFrame parentPatchFrame = getParentPatchFrame();
            if( parentPatchFrame != null)
            {
                patchFrame = parentPatchFrame.getTopPatchEditor().openPatchFrame( this );
            }
            else
            {
                logger.warning("no parentPatchFrame or editor");
                return null;
            }
        }
        if( mEditorBounds != null )
        {
            // Stored bounds are pulled back so at least MARGIN pixels stay on the desktop. With a
            // desktop 1000 wide, x = 1200 becomes 850.
            final int MARGIN = 150;
            
            Rectangle topRect = patchFrame.getTopPatchEditor().getDesktopBounds();
            if( mEditorBounds.x > (topRect.width-MARGIN) )
            {
                logger.warning("far right window, x = "
                                + mEditorBounds.x + ", moved to the left to be visible");
                mEditorBounds.x = topRect.width-MARGIN;
            }
            if( mEditorBounds.y > (topRect.height-MARGIN) )
            {
                mEditorBounds.y = topRect.height-MARGIN;
                logger.warning("deep south window, y = "
                                + mEditorBounds.y + ", moved up to be visible");
            }
            patchFrame.setBounds(mEditorBounds);
        }
        patchFrame.getTopPatchEditor().setFrontPatchFrame(patchFrame);
        patchFrame.setVisible(true);
        patchFrame.toFront();
        // A refused selection is only printed; the frame is still shown and returned.
        try
        {
            patchFrame.setSelected(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return patchFrame;
    }

    /** Create an XML saver. Pulled out so we can override this. */
    public com.mirerex.model.MirerexSaver createMirerexSaver() throws ParserConfigurationException
    {
        return new XMLDOMSaver();
    }

    /** Create an XML loader.
    * @see com.mirerex.model.MirerexLoader
    * @see XMLDOMLoader
    * @see #loadTopPatch(MirerexLoader)
    */
    public com.mirerex.model.MirerexLoader createMirerexLoader()
    {
        return new XMLDOMLoader();
    }

    /**
     * Save ids follow the order of the given array, 0 to n-1. saveConnections and
     * loadContentsInline refer to modules by these ids, so the order must match.
     */
    public void saveContents( com.mirerex.model.MirerexSaver saver,
                              boolean topLevel,
                              ModulePresenter[] modules,
                              boolean saveExternalConnections )
                              throws ParserConfigurationException
    {

        // A sub-patch with its own file is saved as a link to that file.
        if ((!topLevel) && (getFile() != null) && (saver.getTargetFile() != null))
        {
            saveFileLink(saver);
            saveIfDirty();
        }
        else
        {
            ArrayList<MirerexModule> selectedModules = new ArrayList<MirerexModule>();

            saver.beginElement("modules");

            int saveId = 0;
            for( ModulePresenter presenter : modules )
            {
                MirerexModule module = presenter.getModule();
                selectedModules.add(module);
                module.setSaveId(saveId++);
                presenter.save( saver, false );
            }
            saver.endElement();
            patchModule.saveConnections( saver, selectedModules, saveExternalConnections );
            // Only a save to a real file counts as clean; copy has no target file.
            if( saver.getTargetFile() != null ) markClean();
        }
    }

    @Override
    public void saveContents( com.mirerex.model.MirerexSaver saver, boolean topLevel )
                              throws ParserConfigurationException
    {
        // Connections to modules outside this patch are never written by a plain save.
        saveContents( saver, topLevel, presenters.toArray(new com.mirerex.plugin.ModulePresenter[0]), false );
    }

    /** Save dirty children first, then ask the user whether to save this patch.
     * Returns true if the save was cancelled or failed.
     */
    @Override
    public boolean saveIfDirty() throws ParserConfigurationException
    {
        boolean result = false;
        // save children first
        for ( com.mirerex.plugin.ModulePresenter presenter : presenters )
        {
            result = presenter.saveIfDirty();
            // Stops at the first child that is cancelled or fails, and leaves later children
            // unsaved.
            if( result ) break;
        }

        // If child saved okay then save yourself if we are on top or have a file
        if ( !result && isDirty() && ((getParent() == null) || (getFile() != null)) )
        {
            // Close all editors so we save latest data.
            closeAllEditors();
            final String question = "Do you want to SAVE your changes?";
            final String title = "Patch \"" + getName() + "\" Modified";
            int answer = askUserYesNoCancel( question, title );
            if( answer == JOptionPane.YES_OPTION )
            {
                // The current file is offered as the default. A null choice counts as a cancel.
                File saveFile = MirerexEngine.getInstance().getGUIService().askSaveFile( getFile() );
                if( saveFile != null )
                {
                    try
                    {
                        save( saveFile );
                    }
                    catch( Exception e )
                    {
                        AlertUser.showError( e );
                        logger.log( Level.WARNING, e.getMessage(), e );
                        result = true;
                    }
                }
                else
                {
                    result = true;
                }
            }
            else if( answer != JOptionPane.NO_OPTION )
            {
                result = true;
            }
        }
        return result;
    }

    private void closeAllEditors()
    {
        // Close all editors so we do not have to worry about updating the model from them.
        for ( com.mirerex.plugin.ModulePresenter presenter : presenters )
        {
            presenter.hideMainEditor();
        }
    }

    /** Return filename if there is one, else patch name. */
    public String getName()
    {
        if( getFile() != null )
        {
            return getFile().getName();
        }
        else
        {
            return getModule().getName();
        }
        
    }

    private void saveFileLink(com.mirerex.model.MirerexSaver saver)
    {
        // Save as a link to the other file.
        saver.beginElement("link");
        // TODO xml:link steps on xml namespace, should use xmlns:link
        // TODO Try to make sure that we don't put a space in a filename!
        saver.addAttribute("xml:link", "simple");
        // The link is made relative to the file being written, so both files can move together.
        String href = FileTools.makePathRelative( getFile().getAbsolutePath(), saver.getTargetFile());
        saver.addAttribute("href", href);
        saver.endElement();
    }

    //--------------------------------------------------------------------
    public void saveTop( com.mirerex.model.MirerexSaver saver )
    throws ParserConfigurationException
    {
        saver.beginElement("mirerex");
        saver.addAttribute("version", "0.5.26");
        save( saver, true );
        saver.endElement();
    }

    /** Render selected contents into a byte array.
     */
    public byte[] copy( ModulePresenter[] modules, boolean saveExternalConnections )
        throws ParserConfigurationException
    {
        // Wrapped as mirerex/module so loadTopPatch can find the "module" child when pasting.
        com.mirerex.model.MirerexSaver saver = createMirerexSaver();
        saver.beginElement("mirerex");

        saver.beginElement("module");
        saveContents( saver, true, modules, saveExternalConnections );
        saver.endElement();

        saver.endElement();

        saver.print();
        java.io.ByteArrayOutputStream outByteStream = new java.io.ByteArrayOutputStream();
        javax.xml.transform.stream.StreamResult streamResult = new javax.xml.transform.stream.StreamResult(outByteStream);

        saver.render(streamResult);

        // Resetting here makes the first paste after a copy land 20 pixels right and down from the
        // source.
        pasteOffsetX = PASTE_OFFSET_INCREMENT;
        pasteOffsetY = PASTE_OFFSET_INCREMENT;

        return outByteStream.toByteArray();
    }

    public void save( File saveFile ) throws ParserConfigurationException
    {
        // Refused before anything is written, so no child ends up linking to the file that
        // contains it.
        if (checkFileRecursion(saveFile, 0))
        {
            throw new RuntimeException("A child of this patch is already saved with the same name!");
        }

        com.mirerex.model.MirerexSaver saver = createMirerexSaver();

        saver.setTargetFile( saveFile );

        saveTop( saver );

        saver.print();

        saver.render( saveFile );
        // The file is recorded only after rendering has succeeded.
        setFile( saveFile );
    }

    /** Check to see if any of the children are already using
     * the specified filename or any of its child filenames.
     */
    @Override
    public boolean checkFileRecursion( File saveFile, int depth )
    {
        if ( super.checkFileRecursion( saveFile, depth ) ) return true;

        // Each nesting level passes a depth one greater to its children.
        depth = depth + 1;

        for( com.mirerex.plugin.ModulePresenter presenter : presenters )
        {
            if (presenter.checkFileRecursion( saveFile, depth )) return true;
        }

        return false;
    }

    /** Load the given XML data into the graph.
     */
    public void paste(byte[] pasteBuffer)
        throws ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException
    {
        MirerexLoader loader = createMirerexLoader();
        loader.setAutoSelectEnabled( true );
        // patchFrame must be set, because paste dereferences it.
        patchFrame.deselectAll();
        
        loader.setOffsetX( pasteOffsetX );
        loader.setOffsetY( pasteOffsetY );
        // Repeated pastes step outward: 20,20, then 40,40, then 60,60.
        pasteOffsetX += PASTE_OFFSET_INCREMENT;
        pasteOffsetY += PASTE_OFFSET_INCREMENT;
        
        java.io.ByteArrayInputStream inStream = new java.io.ByteArrayInputStream(pasteBuffer);
        loader.parse(inStream);
        loadTopPatch( loader );
    }

    public void load( File loadFile )
    throws ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException
    {
        MirerexLoader loader = createMirerexLoader();
        // Set before loading so that modules added during the load see a file and stop dirty marks
        // at this patch.
        setFile( loadFile );
        loader.parse( loadFile );
        loadTopPatch(loader);
        // Adding modules marks the patch dirty, so markClean must come after loadTopPatch.
        markClean();
        onLoad();
    }

    public void loadTopPatch( MirerexLoader loader )
            throws ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException
    {
        Element docElement = loader.getDocument().getDocumentElement();
        Element moduleElement = XMLDOMLoader.getChildByTagName( docElement, "module" );
        loadContents( loader, moduleElement );
        if( getPatchFrame() != null )
        {
            getPatchFrame().repaint();
        }
    }

    @Override
    public void onLoad()
    {
        for(ModulePresenter presenter : presenters)
        {
            presenter.onLoad();
        }
    }

    /** Copy module into this patch.
     *  The first input is the file with the data.
    */
    public ModulePresenter loadSubPatch( File loadFile )
    throws ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException
    {
        MirerexLoader loader = createMirerexLoader();
        loader.parse( loadFile );
        Element docElement = loader.getDocument().getDocumentElement();
        Element moduleElement = XMLDOMLoader.getChildByTagName( docElement, "module" );
        ModulePresenter subModulePresenter = loadSubModule( loader, moduleElement );
        // Setting the file makes this sub-patch save as a link instead of inline.
        subModulePresenter.setFile( loadFile );
        // It holds just what its file holds, as load( File ) leaves a patch.
        subModulePresenter.markClean();
        return subModulePresenter;
    }

    @Override
    public void loadContents( MirerexLoader loader, Element element )
    throws ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException
    {
        Element modulesElement = XMLDOMLoader.getChildByTagName(element, "modules");
        Element linkElement = XMLDOMLoader.getChildByTagName(element, "link");
        // A link takes precedence over inline modules. super.loadContents runs in every case.
        if( linkElement != null )
        {
            loadContentsFromLinkedFile( loader, element, linkElement );
        }
        else if( modulesElement != null )
        {
            loadContentsInline( loader, element, modulesElement );
        }
        else
        {
            // Just ignore if there's no link or modules element.
            System.err.println("No link or modules element in loaded file!");
        }
        super.loadContents( loader, element );
    }

    private void loadContentsFromLinkedFile( MirerexLoader loader, Element element, Element linkElement )
        throws ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException
    {
        String fileName = linkElement.getAttribute("href");
        String title = "Missing subpatch file!";
        File referenceFile = loader.getLoadFile();
        File fileToLoad = findFileToLoad( fileName, referenceFile, title, ".xml" );
        // If no file is found, the sub-patch stays empty and loading continues.
        if( fileToLoad != null )
        {
            load( fileToLoad );
        }
    }

    public void loadContentsInline( MirerexLoader loader, Element element,
                                     Element modulesElement )
    throws ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException
    {
        // The index is the save id from the file; the value is the module id assigned at load
        // time.
        ArrayList<Integer> moduleIds = new ArrayList<Integer>();

        // read contents
        List<Element> moduleNodeList = XMLDOMLoader.getChildrenByTagName(modulesElement, "module");
        if (moduleNodeList != null)
        {
            for (int i = 0; i < moduleNodeList.size(); i++)
            {
                Element moduleElement = moduleNodeList.get(i);
                com.mirerex.plugin.ModulePresenter presenter = loadSubModule( loader, moduleElement );
                moduleIds.add( presenter.getModule().getId() );
            }
        }

        // connect modules
        Element connectionsElement = XMLDOMLoader.getChildByTagName(element, "connections");
        List<Element> outputNodeList = XMLDOMLoader.getChildrenByTagName(connectionsElement, "output");
        if( outputNodeList != null)
        {
            for(int index=0; index<outputNodeList.size(); index++)
            {
                Element outputElement = outputNodeList.get(index);
                
                int moduleId1 = findModuleId( moduleIds, outputElement );
                String jackName1 = outputElement.getAttribute("jack");
                List<Element> inputNodeList = XMLDOMLoader.getChildrenByTagName(outputElement, "input");
                if( inputNodeList != null )
                {
                    for (int k = 0; k < inputNodeList.size(); k++)
                    {
                        Element inputElement = inputNodeList.get(k);
                        
                        int moduleId2 = findModuleId( moduleIds, inputElement );
                        // Connections whose output or input module cannot be resolved are skipped.
                        if( (moduleId1 >= 0) && (moduleId2 >= 0) )
                        {
                            String jackName2 = inputElement.getAttribute("jack");
                            System.out.println("Connect #" + moduleId1 + ":" + jackName1
                                            + " to " +  " #" + moduleId2 + ":" + jackName2);
                            getEngine().sendConnectJacks( moduleId1, jackName1, moduleId2, jackName2 );
                        }
                    }
                }
            }
        }
    }

    private int findModuleId( ArrayList<Integer> moduleIds, Element element )
    {
        // An empty "id" attribute means the module is found by name in this patch. Otherwise the
        // attribute is a save id. A name not in this patch or an id past the list gives -1.
        int moduleId = -1;
        
        String idSaveText = element.getAttribute("id");
        if( idSaveText.isEmpty() )
        {
            String moduleName = element.getAttribute("module");
            MirerexModule module = patchModule.findModuleByName( moduleName );
            if( module != null )
            {
                moduleId = module.getId();
            }
        }
        else
        {
            int saveId = Integer.parseInt( idSaveText );
            if( saveId < moduleIds.size() )
            {
                moduleId = moduleIds.get(saveId);
            }
        }
        return moduleId;
    }

    private EngineController getEngine()
    {
        return MirerexEngine.getInstance();
    }

    private com.mirerex.plugin.ModulePresenter loadSubModule( MirerexLoader loader, Element moduleElement )
            throws ParserConfigurationException, org.xml.sax.SAXException, java.io.IOException
    {
        String type = moduleElement.getAttribute("type");
        String name = moduleElement.getAttribute("name");
        String bundleName = moduleElement.getAttribute("bundle");
        Bundle bundle = getEngine().getBundle( bundleName );
        com.mirerex.plugin.ModulePresenter subModulePresenter =
                getEngine().addModuleNow( bundle, this, type, PASTE_OFFSET_INCREMENT, PASTE_OFFSET_INCREMENT );

        // Check to see if the name has to be quietly modified to avoid collisions.
        String localName = subModulePresenter.getModule().getName();
        if (!name.equals(localName) )
        {
            freeUniqueName(localName);
            name = makeNameUnique( name );
        }
        subModulePresenter.getModule().setName(name);

        subModulePresenter.load( loader, moduleElement );
        return subModulePresenter;
    }

    @Override
    public void setFile(File file)
    {
        super.setFile(file);
        if( patchFrame != null )
        {
            patchFrame.updateTitle();
        }
    }

    public void setPatchFrame( PatchFrame frame )
    {
        patchFrame = frame;
    }

    @Override
    public PatchFrame getPatchFrame()
    {
        return patchFrame;
    }

    /** Delete all modules except the top-level one. */
    public void clear()
    {
        // The file is cleared first, so later dirty marks propagate to the parent.
        setFile( null );
        // Iterates over a copy, because delete removes presenters from the live list.
        for( com.mirerex.plugin.ModulePresenter presenter : presenters.toArray(new com.mirerex.plugin.ModulePresenter[0]) )
        {
            presenter.delete();
        }
        if( patchFrame != null )
        {
            patchFrame.getTopPatchEditor().repaint();
        }
    }

    /** Remove all modules, hide the frame and delete this patch. */
    @Override
    public void delete()
    {
        // The contents are cleared before the frame is hidden and the base delete runs.
        clear();
        if( patchFrame != null )
        {
            patchFrame.hide();
        }
        super.delete();
    }

    /** Register a listener with the ModificationTracker. */
    public void addModificationListener(ModificationListener listener)
    {
        modificationTracker.addModificationListener( listener );
    }

    /** Call markDirty whenever the patch is changed. */
    @Override
    public void markDirty()
    {
        modificationTracker.setDirty( true );
        // Only embedded patches without a file are stored inside the parent, so only they make it
        // dirty too.
        if( getParent() != null && (getFile() == null) )
        {
            getParent().markDirty();
        }
    }

    /** Call markClean whenever the patch is saved or loaded. */
    @Override
    public void markClean()
    {
        modificationTracker.setDirty( false );
    }

    /** Has patch been modified since last saved? */
    public boolean isDirty()
    {
        return modificationTracker.isDirty();
    }

    /** Return the top in this chain that has a file,
     *  or the highest non-embedded Module in the tree.
     */
    public PatchModulePresenter getTopOfSaveTree()
    {
        // Follows the same rule as markDirty: climb while the patch has no file of its own.
        if( (getParent() != null) && (getFile() == null) )
        {
            return getParent().getTopOfSaveTree();
        }
        else
        {
            return this;
        }
    }

    /** Implement if you want to add Custom GUI features to a Patch. */
    public void addCustomTools(javax.swing.JToolBar toolBar)
    {
    }

    public void pushUndoCommand( MirerexCommand command )
    {
        // Do we need to discard oldest entry?
        if( mUndoStack.size() >= MAX_UNDO )
        {
            mUndoStack.removeLast();
        }
        mUndoStack.addFirst(command);
    }

    /** Return the most recent Undo command or null if none. */
    public MirerexCommand popUndoCommand()
    {
        if( mUndoStack.size() > 0 )
        {
            return mUndoStack.removeFirst();
        }
        return null;
    }

    public int getUndoCount()
    {
        return mUndoStack.size();
    }

    public String getUndoText()
    {
        // An empty string, not null, when there is nothing to undo.
        if( mUndoStack.isEmpty() ) return "";
        return mUndoStack.getFirst().toString();
    }

    @Override
    public Rectangle getEditorBounds()
    {
        // An open frame's live bounds win over the stored ones.
        if( patchFrame == null )
        {
            return mEditorBounds;
        }
        else
        {
            return patchFrame.getBounds();
        }
    }

    @Override
    public void setEditorBounds( Rectangle bounds )
    {
        mEditorBounds = bounds;
        if( patchFrame != null )
        {
            patchFrame.setBounds(bounds);
        }
    }

}
