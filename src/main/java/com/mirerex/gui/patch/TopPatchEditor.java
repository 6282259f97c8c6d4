/*
 * Builds the main workspace: a split pane with a module picker tree on the left and a desktop of
 * patch frames and a log window on the right. It opens a frame for each top patch and for every
 * patch the engine later reports as added. It tracks the "front" patch from frame activation and
 * mirrors it into the MirerexEngine singleton. The Modules menu and the picker add new modules to
 * that front patch. Each frame's close request runs a save check for top-level patches before the
 * frame is hidden.
 */
package com.mirerex.gui.patch;

import com.mirerex.gui.LogWindow;
import com.mirerex.model.MirerexEngine;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.EngineController;
import com.mirerex.plugin.ModuleInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.xml.parsers.ParserConfigurationException;

public class TopPatchEditor extends JPanel
{
    private static final int DEFAULT_HEIGHT = 600;
	private static final int DEFAULT_WIDTH = 800;
	private EngineController engine;
	private PatchModulePresenter frontPatchPresenter;
	private JDesktopPane desktop;
	private PatchEditor frontPatchEditor;
	private LogWindow logWindow;
	private JSplitPane splitPane;
	private ModulePickerTree modulePicker;

	public TopPatchEditor(EngineController engineController)
	{
		this.engine = engineController;
		setLayout( new BorderLayout() );
		desktop = new JDesktopPane();
		
		modulePicker = new ModulePickerTree( engine, this );

		Dimension minimumSize = new Dimension(100, 50);
		desktop.setMinimumSize(minimumSize);
		modulePicker.setMinimumSize(minimumSize);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, modulePicker, desktop);
		splitPane.setOneTouchExpandable(true);
		// The picker starts 200 pixels wide; the 100x50 minimums stop either side from collapsing
		// when the divider is dragged.
		splitPane.setDividerLocation(200);	

		add( splitPane, BorderLayout.CENTER );

		PatchModulePresenter[] presenters = engine.getTopPatches();
		for( PatchModulePresenter p : presenters )
		{
			openPatchFrame( p );
		}
		
		// The first top patch becomes the front patch, which assumes the engine returned at least
		// one.
		setFrontPatchPresenter( presenters[0] );

		engine.addEngineListener( new EngineController.EngineListener() {

			@Override
			public void onPatchAdded( PatchModulePresenter p )
			{
				openPatchFrame( p );
			}

			// Removal is ignored here; frames are hidden through the closing handler instead.
			@Override
			public void onPatchRemoved( PatchModulePresenter p )
			{
			}

		});
		
		DefaultDesktopManager desktopManager = new DefaultDesktopManager() {

			@Override
			public void endDraggingFrame(JComponent f) {
				if( f instanceof JInternalFrame )
				{
					Rectangle bounds = f.getBounds();
					// A frame dragged above the desktop's top edge is snapped back to y 0, so its
					// title bar stays reachable for dragging.
					if( bounds.y < 0 )
					{
						setBoundsForFrame( f, bounds.x, 0, bounds.width, bounds.height );						
					}
				}
			}

		};

		desktop.setDesktopManager( desktopManager );

		logWindow = new LogWindow();
		desktop.add( logWindow );
	}

	public void addMenus( JMenuBar menuBar )
	{
		JMenu moduleMenu = new JMenu( "Modules" );

		for( Bundle bundle : engine.getBundles() )
		{
			JMenu bundleMenu = makeBundleMenu(bundle);
			moduleMenu.add( bundleMenu );
		}
		menuBar.add( moduleMenu );
	}

	class ModuleMenuAction extends AbstractAction
	{
		ModuleInfo moduleInfo;

		public ModuleMenuAction( ModuleInfo moduleInfo )
		{
			super( moduleInfo.getType() );
			this.moduleInfo = moduleInfo;
		}

		@Override
		public void actionPerformed( ActionEvent arg0 )
		{
			addModuleToFrontPatch( moduleInfo );
		}

	}

	private JMenu makeBundleMenu(Bundle bundle)
	{
		// Group submenus are created the first time a group name appears and reused after that, so
		// the items of one group share a single submenu.
		HashMap<String,JMenu> groupMap = new HashMap<String,JMenu>();
		JMenu bundleMenu = new JMenu( bundle.getName() );
		Iterator<ModuleInfo> infos = bundle.getModuleInfos();
		while( infos.hasNext() )
		{
			ModuleInfo moduleInfo = infos.next();
			JMenuItem menuItem = new JMenuItem(new ModuleMenuAction( moduleInfo ) );

			String groupName = moduleInfo.getGroup();
			if( groupName != null )
			{
				JMenu groupMenu = groupMap.get( groupName );
				if( groupMenu == null )
				{
					groupMenu = new JMenu( groupName );
					groupMap.put( groupName, groupMenu );
					bundleMenu.add( groupMenu );
				}
				groupMenu.add( menuItem );
			}
			else
			{
				// Modules without a group go straight into the bundle menu.
				bundleMenu.add( menuItem );
			}
		}

		return bundleMenu;
	}

    public PatchModulePresenter getFrontPatchPresenter()
	{
		return frontPatchPresenter;
	}

	public void setFrontPatchPresenter( PatchModulePresenter frontPatchPresenter )
	{
		this.frontPatchPresenter = frontPatchPresenter;
		// The engine singleton is kept in step so code outside this panel sees the same front
		// patch.
		MirerexEngine.getInstance().setFrontPatchPresenter( frontPatchPresenter );
	}
	
    public PatchFrame openPatchFrame( PatchModulePresenter patchModulePresenter )
	{
		final PatchFrame patchFrame = new PatchFrame( engine, this, patchModulePresenter );
		int frameXPos = 20;
		int frameYPos = 20;
		
		// New frames cascade 20 pixels right and down from the current front frame, for example
		// from (40,40) to (60,60), or start at (20,20) when there is none.
		if( frontPatchPresenter != null )
		{
			PatchFrame front = frontPatchPresenter.getPatchFrame();
			if( front != null )
			{
				frameXPos = front.getX() + 20;
				frameYPos = front.getY() + 20;
			}
		}
	    
		patchFrame.setLocation(frameXPos, frameYPos);
		patchFrame.setSize( DEFAULT_WIDTH, DEFAULT_HEIGHT );
		patchFrame.setVisible(true);
		desktop.add( patchFrame );
		
		patchFrame.addInternalFrameListener( new InternalFrameAdapter() {
			
			public void internalFrameOpened( InternalFrameEvent e )
			{
				PatchFrame pf = (PatchFrame) e.getSource();
				// Opening or activating a frame makes it the front patch, which is the one module
				// menu actions add to.
				setFrontPatchFrame( pf );
			}

			public void internalFrameActivated( InternalFrameEvent e )
			{
				PatchFrame pf = (PatchFrame) e.getSource();
				setFrontPatchFrame( pf );
			}

			@Override
			public void internalFrameDeactivated(InternalFrameEvent e)
			{
				// Deactivation clears the front patch, so until another frame activates,
				// addModuleToFrontPatch only logs an error.
				frontPatchEditor = null;
				setFrontPatchPresenter( null );
			}

			@Override
			public void internalFrameClosing(InternalFrameEvent e)
			{
				boolean canceled = false;
				// Only top-level patches are checked for saving and cleared in the engine; nested
				// patches are simply hidden.
				if( patchModulePresenter.getParent() == null )
				{
					try
					{
						//	If the user cancels thru saving, it returns true and we don't continue with the closing process
	    				canceled = engine.saveTopIfDirty( patchModulePresenter );
					}
					catch( ParserConfigurationException e1 )
					{
						e1.printStackTrace();
						// A parser failure is treated like a cancel, so the frame stays open and
						// the patch is not cleared.
						canceled = true;
					}
					
					if( ! canceled )
					{
						//	If the user saves or doesn't save but doesn't cancel out of the Save dialog, then we continue to close 
						engine.sendClearTopPatch( patchModulePresenter );
					}
				}
				
				if( ! canceled )
				{
					frontPatchEditor = null;
					setFrontPatchPresenter( null );
					// Because PatchFrame sets DO_NOTHING_ON_CLOSE, hiding here is what removes the
					// frame from view.
					patchFrame.hide();
	    			desktop.repaint();					
				}
			}
			
		});

		patchFrame.moveToFront();
		return patchFrame;
	}

	public Rectangle getDesktopBounds()
	{
		return desktop.getBounds();
	}

	public void setFrontPatchFrame(PatchFrame patchFrame)
	{
		frontPatchEditor = patchFrame.getPatchEditor();
		setFrontPatchPresenter( patchFrame.getPatchModulePresenter() );
		patchFrame.updateTitle();
		patchFrame.repaint();
	}

	public PatchEditor getFrontPatchEditor()
	{
		return frontPatchEditor;
	}

	public void addModuleToFrontPatch(ModuleInfo moduleInfo)
	{
		// Without a front patch there is nowhere to add the module, so the request is dropped with
		// a message.
		if( frontPatchPresenter != null )
		{
			engine.sendAddModule( moduleInfo.getBundle(), frontPatchPresenter, moduleInfo.getType() );
		}
		else
		{

			System.err.println( "Cannot add module! No frontPatchPresenter" );
		}
	}
}
