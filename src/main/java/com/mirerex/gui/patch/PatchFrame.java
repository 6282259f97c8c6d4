/*
 * Hosts one patch as an internal frame, with a PatchEditor as its content and a glass-pane overlay
 * that draws patch connections above the modules. The frame registers itself with its presenter,
 * retitles itself whenever the presenter's modification state changes, and installs a global key
 * dispatcher for deleting modules. Closing does nothing by default, so the listener attached in
 * TopPatchEditor decides whether the frame closes. isOnTop lets components repaint only while
 * their enclosing frame is selected.
 */
package com.mirerex.gui.patch;

import com.mirerex.model.MirerexEngine;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.plugin.EngineController;
import com.mirerex.tools.ModificationListener;
import com.mirerex.tools.ModificationTracker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Main frame for editing patches.
 */
public class PatchFrame extends JInternalFrame
{
	private static final String DEFAULT_TITLE = "Patch: Untitled";
	private PatchEditor patchEditor;
	private GlassPatchOverlay patchOverlay;
	private TopPatchEditor topPatchEditor;
	private PatchModulePresenter patchModulePresenter;

	public PatchFrame( final EngineController engine, TopPatchEditor topPatchEditor,
			PatchModulePresenter patchModulePresenter )
	{
		super( DEFAULT_TITLE, true, true, true, true ); // Creates resizable, closable, maximizable and iconifiable frame
		this.topPatchEditor = topPatchEditor;
		this.patchModulePresenter = patchModulePresenter;
		patchEditor = new PatchEditor( engine, topPatchEditor, patchModulePresenter, this );
		add( patchEditor, BorderLayout.CENTER );

		// The glass pane draws patch connections over modules.
		patchOverlay = new GlassPatchOverlay();
		// The glass pane spans the whole frame and must be visible to paint, so connections are
		// drawn on top of every module view.
		getRootPane().setGlassPane( patchOverlay );
		patchOverlay.setVisible( true );
		// Closing is left to the internal frame listener in TopPatchEditor, which can cancel
		// through the save prompt.
		setDefaultCloseOperation( JInternalFrame.DO_NOTHING_ON_CLOSE );

		// TopPatchEditor later reads this back through getPatchFrame to cascade new frames from
		// the front one.
		patchModulePresenter.setPatchFrame( this );

		patchModulePresenter.addModificationListener( new ModificationListener() {
			@Override
			public void stateChanged( ModificationTracker tracker )
			{
				updateTitle();
			}
		} );

		updateTitle();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher( new MyDispatcher() );

		Rectangle bounds = this.getBounds();
	}

	/**
	 * A typed DEL character (127) deletes the selected modules. Every frame registers one, so only
	 * the selected frame acts.
	 */
	private class MyDispatcher implements KeyEventDispatcher
	{
		@Override
		public boolean dispatchKeyEvent( KeyEvent e )
		{
			if( e.getID() == KeyEvent.KEY_TYPED )
			{
				char keyChar = e.getKeyChar();
				if( keyChar == 127 && isSelected() )
				{
					MirerexEngine.getInstance().deleteSelectedModules();
				}
			}
			// must return false so other listeners can do their part or key presses won't work at all
			return false;
		}
	}

	public TopPatchEditor getTopPatchEditor()
	{
		return topPatchEditor;
	}

	class GlassPatchOverlay extends JComponent
	{
		@Override
		public void paintComponent( Graphics g )
		{
			// getLocationOnScreen throws IllegalComponentStateException on a component that is not
			// showing, so the call is guarded.
			if( isShowing() )
			{
				// The overlay's screen origin is passed so PatchBox can place the connections
				// relative to the glass pane.
				patchEditor.getPatchBox().drawPatchConnections( g, getLocationOnScreen() );
			}
			else
			{
				System.out.println( "Cannot draw connections because frame not showing." );
			}
		}
	}

	public PatchEditor getPatchEditor()
	{
		return patchEditor;
	}

	public PatchModulePresenter getPatchModulePresenter()
	{
		return patchModulePresenter;
	}

	public void updateTitle()
	{
		File file = this.patchModulePresenter.getFile();
		String title;
		if( file == null )
		{
			// With no file, the name is used: an unsaved dirty patch named "Main" shows "Patch:
			// Main *".
			title = "Patch: " + patchModulePresenter.getName();
		}
		else
		{
			title = "Patch: " + file.getAbsolutePath();
		}

		if( patchModulePresenter.isDirty() )
			title += " *";

		this.setTitle( title );
	}

	public void deselectAll()
	{
		patchEditor.deselectAll();		
	}

	public static boolean isOnTop( JComponent component )
	{
		Container parent = component.getParent();
		// Walks up the containment chain to the nearest JInternalFrame.
		while( (parent != null) && ( ! ( parent instanceof JInternalFrame ) ) )
		{
			parent = parent.getParent();
		}
		// A component inside no internal frame, or inside one that is not selected, yields false.
		if( (parent != null) && ((JInternalFrame)parent ).isSelected() )
		{
			return true;
		}
		return false;		
	}

}
