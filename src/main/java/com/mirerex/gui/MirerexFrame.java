/*
 * Builds the main window: a toolbar holding the CapsLock play-key checkbox and any bundle
 * toolbars, a tab with the top patch editor, and File and Edit menus filled from the engine's
 * actions. As the engine's GUIService it answers file prompts through EasyFileChooser, reports the
 * front patch editor and its selection, and passes play-key listener calls to the checkbox.
 */
package com.mirerex.gui;

import com.mirerex.gui.patch.PatchEditor;
import com.mirerex.gui.patch.TopPatchEditor;
import com.mirerex.model.GUIService;
import com.mirerex.model.MirerexEngine;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.EngineController;
import com.mirerex.plugin.ModulePresenter;

import java.awt.BorderLayout;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class MirerexFrame extends JFrame implements GUIService {

    private EngineController engine;

    private TopPatchEditor topPatchEditor;
    private JToolBar toolbar;

    private KeyDispatchOnCapsLock keyDispatcher;

    private static Logger logger = Logger.getLogger(MirerexFrame.class.getName());

    /**
     * makeTabs must run before makeMenus, since makeMenus calls addMenus on topPatchEditor, which
     * makeTabs creates; reversing them throws a NullPointerException.
     */
    public MirerexFrame(EngineController engine) {
        this.engine = engine;
        setLocation(20, 20);
        setSize(900, 700);

        makeToolbar();
        makeTabs();
        makeMenus();
        updateTitle();

        logger.info("Mirerex version = 0.5.26, build 53");
        String props = "Java version = " + System.getProperty("java.version");
        props += ", vendor = " + System.getProperty("java.vendor");
        logger.info(props);

    }

    private void updateTitle() {
        setTitle("Mirerex V0.5.26, build 53");
    }

    private void makeToolbar() {

        JPanel toolbarPanel = new JPanel();
        toolbar = new JToolBar();
        toolbar.add(new JLabel("Mirerex Toolbar:"));
        toolbar.add(keyDispatcher = new KeyDispatchOnCapsLock());
        toolbarPanel.add(toolbar);

        // get toolbars from bundles
        for (Bundle bundle : MirerexEngine.getInstance().getBundles()) {
            JToolBar bundletoolbar = bundle.getToolbar();
            if (bundletoolbar != null) {
                toolbarPanel.add(bundletoolbar);
            }
        }

        getContentPane().add(toolbarPanel, BorderLayout.NORTH);
    }

    private void makeTabs() {

        JTabbedPane tabbedPane = new JTabbedPane();

        topPatchEditor = new TopPatchEditor(engine);

        tabbedPane.addTab("Patch", null, topPatchEditor, "Connect modules together.");

        getContentPane().add(tabbedPane, BorderLayout.CENTER);
    }

    private void makeMenus() {

        JMenuBar menuBar = new JMenuBar();

        JMenu filemenu = new JMenu("File");
        JMenu editmenu = new JMenu("Edit");

        // File actions are added directly while Edit actions are wrapped in a JMenuItem first;
        // either way each action gives one menu item, in list order.
        for (Action itemAction : engine.getFileMenuItemActions()) {
            filemenu.add(itemAction);
        }
        menuBar.add(filemenu);

        for (Action itemAction : engine.getEditMenuItemActions()) {
            JMenuItem item = new JMenuItem(itemAction);
            editmenu.add(item);
        }
        menuBar.add(editmenu);

        // The patch editor's own menus are appended after File and Edit.
        topPatchEditor.addMenus(menuBar);

        setJMenuBar(menuBar);
    }

    public PatchEditor getFrontPatchEditor() {
        return topPatchEditor.getFrontPatchEditor();
    }

    /**
     * The chosen name gets .xml appended when it has no dot; a name with another suffix is
     * rejected with an error and the dialog shown again.
     */
    public File askSaveFile(File defaultFile) {
        return EasyFileChooser.chooseSaveFileXML("Save Patch", this, defaultFile);
    }

    public File askSaveFile(File defaultFile, String extension) {
        return EasyFileChooser.chooseSaveFile("Save File", this, defaultFile, extension);
    }

    public File askOpenFileXML(File defaultFile) {
        return EasyFileChooser.chooseOpenFileXML("Open Patch", this, defaultFile);
    }

    /**
     * The extension must not be null, because the open path lowercases it before building the
     * filter.
     */
    public File askOpenFile(File defaultFile, String extension) {
        return EasyFileChooser.chooseOpenFile("Open File", this, defaultFile, extension);
    }

    /** The selection of the front patch, or null when no patch frame is in front. */
    public ModulePresenter[] getSelectedModulePresenters() {
        PatchEditor patchEditor = getFrontPatchEditor();
        if (patchEditor == null) {
            return null;
        }
        return patchEditor.getPatchBox().getSelectedModulePresenters();
    }

    /**
     * With no dispatcher the call does nothing; the same holds for the remove and override methods
     * below.
     */
    public void addPlayKeyListener(KeyListener keyListener) {
        if (keyDispatcher != null) {
            keyDispatcher.addPlayKeyListener(keyListener);
        }
    }

    public void removePlayKeyListener(KeyListener keyListener) {
        if (keyDispatcher != null) {
            keyDispatcher.removePlayKeyListener(keyListener);
        }
    }

    public void setPlayKeysOverride(boolean b) {
        if (keyDispatcher != null) {
            keyDispatcher.setPlayKeysOverride(b);
        }
    }

    /**
     * Starts the patch editor. The window is built on the Swing thread, since the log window
     * already receives records there. File > Quit ends the engine thread; then the engine is
     * stopped and the program exits.
     */
    public static void main(String[] args) throws Exception {
        // Press-and-hold is read and disabled before any window exists and restored only after the
        // engine has stopped.
        HackAppleKeyPress hackAppleKeyPress = new HackAppleKeyPress();
        hackAppleKeyPress.start();

        final MirerexEngine engine = MirerexEngine.getInstance();
        // invokeAndWait blocks main until the frame is built, registered as the engine's GUI
        // service, the engine started and the window shown.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                MirerexFrame frame = new MirerexFrame(engine);
                engine.setGUIService(frame);
                engine.start();
                frame.setVisible(true);
            }
        });

        // Blocks the main thread until the engine finishes; System.exit then ends the process even
        // though Swing threads are still alive.
        engine.waitForFinish();
        engine.stop();
        hackAppleKeyPress.stop();
        System.exit(0);
    }
}
