/*
 * Shows one patch as a panel with a toolbar above a scrollable PatchBox that holds a view for each
 * module presenter. The constructor subscribes to the patch module's changes and builds the first
 * view set. Each later change queues rebuild() on the Swing event thread, which clears the box and
 * re-adds every presenter's view after setting it up with this editor and the engine. Toolbar
 * buttons send add-module requests to the engine, and a parent picker appears only for nested
 * patches.
 */
package com.mirerex.gui.patch;

import com.mirerex.model.core.CoreBundle;
import com.mirerex.model.core.PatchModule;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.model.jsyn.JSynBundle;
import com.mirerex.plugin.EngineController;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.PatchListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Main visual patch editor.
 */
public class PatchEditor extends JPanel
{
	private JToolBar toolbar;
	private EngineController engine;
	private PatchBox patchBox;
	PatchModule patchModule;
	PatchModulePresenter patchModulePresenter;
	private TopPatchEditor topPatchEditor;
	private ButtonGroup modeGroup = new ButtonGroup();
	private PatchListener patchListener;
	private JLabel mWarningLabel;

	public PatchEditor( EngineController engine, TopPatchEditor topPatchEditor,
			PatchModulePresenter patchModulePresenter, PatchFrame patchFrame )
	{
		this.engine = engine;
		this.topPatchEditor = topPatchEditor;
		this.patchModulePresenter = patchModulePresenter;
		// Patch changes go through invokeRebuild, so the rebuild runs later on the event thread
		// rather than inside the notifying call.
		patchListener = new PatchListener() {
			@Override
			public void patchChanged( PatchModule patchModule )
			{
				invokeRebuild();
			}
		};
		patchModulePresenter.getPatchModule().addPatchListener( patchListener );
		toolbar = new JToolBar();
		patchBox = new PatchBox( patchModulePresenter, patchFrame );

		setLayout( new BorderLayout() );
		// This must run after the toolbar exists, and it also creates mWarningLabel, which the
		// warning methods need.
		addTestTools();
		add( toolbar, BorderLayout.NORTH );

		JScrollPane scrollPane = new JScrollPane( patchBox );
		add( scrollPane, BorderLayout.CENTER );

		// With no layout manager, module views keep whatever bounds they are given instead of
		// being arranged by Swing.
		patchBox.setLayout( null );

		// The first rebuild shows the modules the patch already contains, since the listener only
		// fires on later changes.
		rebuild();
	}

	private void addTestTools()
	{
		JButton jButton;
		toolbar.add( jButton = new JButton( "Add Patch" ) );
		jButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				// Asks the engine to add a core "patch" module to this editor's patch instead of
				// adding a view directly.
				engine.sendAddModule( CoreBundle.getInstance(), patchModulePresenter,
						"patch" );
			}
		} );
		toolbar.add( jButton = new JButton( "Add Voice" ) );
		jButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				engine.sendAddModule( JSynBundle.getInstance(), patchModulePresenter,
						"voice" );
			}
		} );

		mWarningLabel = new JLabel( "" );
		toolbar.add( mWarningLabel );

		// Top-level patches have no parent, so the picker is added only for nested patches.
		if( patchModulePresenter.getParent() != null )
		{
			toolbar.add( createParentPicker() );
		}
		// The presenter can append its own tools after the standard ones.
		patchModulePresenter.addCustomTools( toolbar );
	}

	public void setUserWarning( String warning )
	{
		// For example, "clip" shows as " WARNING: clip"; clearUserWarning resets it to an empty
		// label.
		mWarningLabel.setText( " WARNING: " + warning );
	}

	public void clearUserWarning()
	{
		mWarningLabel.setText( "" );
	}

	private Component createParentPicker()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.add( new JLabel( "Parents:" ) );

		// Names are collected from the nearest parent upward, so combo index 0 is the immediate
		// parent.
		ArrayList<String> parentNames = new ArrayList<String>();
		PatchModulePresenter p = patchModulePresenter.getParent();
		while( p != null )
		{
			parentNames.add( p.getName() );
			p = p.getParent();
		}
		final JComboBox<String> parentList = new JComboBox<String>( parentNames.toArray( new String[0] ) );
		parentList.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e )
			{
				int index = 0;
				PatchModulePresenter p = patchModulePresenter.getParent();
				// The loop climbs one level per selected index: index 2 walks parent to
				// grandparent to great-grandparent. With no selection the index is -1, so the
				// immediate parent is shown.
				while( (p != null) && (index < parentList.getSelectedIndex()) )
				{
					p = p.getParent();
					index++;
				}
				if( p != null )
				{
					p.showMainEditor();
				}
			}
		} );
		mainPanel.add( parentList );

		return mainPanel;
	}

	private void addModeButton( String modeName, final int buttonMode )
	{
		JRadioButton radioButton = new JRadioButton( modeName );
		modeGroup.add( radioButton );
		radioButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				patchBox.setMode( buttonMode );
			}
		} );
		toolbar.add( radioButton );
	}

	void invokeRebuild()
	{
		// Rebuild the view on the Swing event thread.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run()
			{
				rebuild();
			}
		} );
	}

	/** Create all the module presentations. */
	private void rebuild()
	{
		// Clearing first keeps repeated rebuilds from stacking duplicate views.
		removeAllUnits();

		for( ModulePresenter mp : patchModulePresenter.getPresenters() )
		{
			addModulePresenter( mp );
		}

		patchBox.refreshDisplay();
		repaint();
	}

	private void removeAllUnits()
	{
		patchBox.removeAll();
	}

	void addModulePresenter( ModulePresenter modulePresenter )
	{
		ModuleView moduleView = modulePresenter.getView();
		// Setup binds the view to this editor and the engine before the box places it.
		moduleView.setup( this, engine );
		patchBox.addModule( moduleView );
	}

	/** Do not remove from list, just from display. */
	public void removeModulePresenter( ModulePresenter modulePresenter )
	{
		// The presenter stays in the patch's list, so the next rebuild will show this view again.
		ModuleView moduleView = modulePresenter.getView();
		patchBox.removeModule( moduleView );
	}

	public TopPatchEditor getTopPatchEditor()
	{
		return topPatchEditor;
	}

	public PatchBox getPatchBox()
	{
		return patchBox;
	}

	public void deselectAll()
	{
		patchBox.deselectAll();
	}

}
