/*
 * Pairs a FloatSampleModule with a sequential data view and an editor that loads and saves WAV
 * files through the engine's GUI file dialogs. Load replaces the module's sample and refreshes the
 * label. Save rewrites the current file, and Save As writes to a chosen file and then enables
 * Save. When a patch is loaded, the sample element's file path is resolved against the patch file
 * and the WAV is read before the superclass loads its own contents.
 */
package com.mirerex.model.jsyn;

import com.mirerex.gui.AlertUser;
import com.mirerex.gui.patch.ModuleEditor;
import com.mirerex.gui.patch.ModuleView;
import com.mirerex.model.MirerexEngine;
import com.mirerex.model.MirerexLoader;
import com.mirerex.model.XMLDOMLoader;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Presenter for a FloatSampleModule with an editor to load and save WAV files.
 */
public class FloatSampleModulePresenter extends ModulePresenter
{
	private FloatSampleModule sampleModule;

	public FloatSampleModulePresenter()
	{
		super( new FloatSampleModule() );
		setView( new SequentialDataView(this) );
		sampleModule = (FloatSampleModule) getModule();
	}
	
	private class SampleFileSelectionEditor extends ModuleEditor
	{
		JLabel mLabel;
		/**
		 * Starts disabled in each new editor and is enabled there only after a successful Save As.
		 */
		JButton mSaveButton;

		public SampleFileSelectionEditor(ModuleView moduleView)
		{
			super( moduleView );
		}

		public void updateSampleLabel()
		{
			// Shows four dashes until the module has a file.
			String labelText = "----";
			if( sampleModule.getSampleFile() != null )
			{
				labelText = sampleModule.getSampleFile().getName();
			}
			mLabel.setText( labelText );
		}
		
		@Override
		public Component setupJackEditors(ModuleView moduleView, Jack[] jacks)
		{
			JPanel panel = new JPanel();
			panel.setLayout( new BoxLayout( panel, BoxLayout.PAGE_AXIS ) );
			mLabel = new JLabel();
			updateSampleLabel();
			panel.add( mLabel );
			
			JPanel buttonPanel = new JPanel();
			JButton loadButton = new JButton( "Load..." );
			loadButton.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					// With no file yet, the dialog starts at the working directory.
					File defaultFile = (sampleModule.getSampleFile() == null) ?
							new File(".") :
							sampleModule.getSampleFile();
					File sampleFile = MirerexEngine.getInstance().getGUIService().askOpenFile(defaultFile, FloatSampleModulePresenter.this.getSuffix());
					if( sampleFile != null )
					{
						try
						{
							sampleModule.loadFromSampleFile( sampleFile );
							updateSampleLabel();
						}
						catch( IOException e1 )
						{
							e1.printStackTrace();
						}
					}
					// The editor closes whether the load succeeded, failed or was cancelled.
					FloatSampleModulePresenter.this.hideMainEditor();
				}
			});
			buttonPanel.add( loadButton );
			
			mSaveButton = new JButton( "Save" );
			mSaveButton.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					try {
						sampleModule.saveToSampleFile();
					} catch (IOException e1) {
						e1.printStackTrace();
						AlertUser.showError( e1 );
					}
					FloatSampleModulePresenter.this.hideMainEditor();
				}
			});
			mSaveButton.setEnabled( false );
			buttonPanel.add( mSaveButton );
			
			JButton saveAsButton = new JButton( "Save As..." );
			saveAsButton.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Without a file, the dialog suggests Untitled.wav.
					File defaultFile = (sampleModule.getSampleFile() == null) ?
							new File("Untitled.wav") :
							sampleModule.getSampleFile();
					File sampleFile = MirerexEngine.getInstance().getGUIService().askSaveFile(defaultFile, FloatSampleModulePresenter.this.getSuffix());
					if( sampleFile != null )
					{
						try {
							sampleModule.saveToSampleFile( sampleFile );
							updateSampleLabel();
							// Save becomes usable only now that the module has a file to rewrite.
							mSaveButton.setEnabled( true );
						} catch (IOException e1) {
							e1.printStackTrace();
							AlertUser.showError( e1 );
						}
					}
					// The editor stays open so that the enabled Save can be used.
				}
			});
			buttonPanel.add( saveAsButton );
			panel.add( buttonPanel );
			return panel;
		}
	}
	
	@Override
	public ModuleEditor createModuleEditor()
	{
		return new SampleFileSelectionEditor( getView() );
	}

	public String getSuffix()
	{
		return( ".wav" );
	}
	
	@Override
	public void loadContents(MirerexLoader loader, Element element) throws ParserConfigurationException, SAXException, IOException
	{
		// Get the file for the sample and load it.
		Element child = XMLDOMLoader.getChildByTagName(element, "sample");
		if( child != null )
		{
			String path = child.getAttribute( "file" );
			if( path != null )
			{
				String description = "Missing sample WAV file!";
				File referenceFile = loader.getLoadFile();
				// findFileToLoad gets the stored path, the patch file being loaded and a
				// description of what is missing. A null result leaves the module's sample as it
				// was.
				File sampleFile = findFileToLoad(path, referenceFile, description, getSuffix());
				if( sampleFile != null ) {
					sampleModule.loadFromSampleFile( sampleFile );
				}
			}
		}
		// Runs whether or not a sample was found.
		super.loadContents(loader, element);
	}
}
