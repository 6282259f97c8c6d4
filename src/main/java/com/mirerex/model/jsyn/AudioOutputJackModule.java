/*
 * Carries audio from inside a patch out to its parent. Inner input jacks here feed the tie point,
 * and addedToPatch creates matching output jacks on the parent. With several parts the jacks get
 * index suffixes, so a two-part module named out has inputs input0 and input1 and parent outputs
 * out0 and out1; a single part uses input and the plain name. A kick copies each inner input's
 * last message to the parent output of the same part, and export writes one UnitOutputPort named
 * after the module.
 */
package com.mirerex.model.jsyn;

import com.jsyn.ports.UnitOutputPort;
import com.softsynth.util.IndentingWriter;
import com.mirerex.model.MirerexExporter;
import com.mirerex.model.core.PatchModule;
import com.mirerex.plugin.PatchMessage;

/**
 * Representation of a UnitOutputPorts in a PatchModel.
 * Can be multi-part like stereo.
 */
public class AudioOutputJackModule extends UnitPortModule
{
	private final OutputAudioJack[] outputs;
	private final InputAudioJack[] inputs;
	private final int mNumParts;

	public AudioOutputJackModule( int numParts )
	{
		super( numParts );
		mNumParts = numParts;
		inputs = new InputAudioJack[numParts];
		outputs = new OutputAudioJack[numParts];
		for( int i=0; i<numParts; i++ )
		{
			String text = "input";
			if( numParts > 1 ) text += i;
			inputs[ i ] = new InputAudioJack(this, text, tiePoint.input, i);
			inputs[ i ].setHelp( "send to parent" );
		}
	}
	
	public AudioOutputJackModule()
	{
		this( 1 );
	}
	
	@Override
	public void setName( String name )
	{
		super.setName(name);
		for( int i=0; i<mNumParts; i++ )
		{
			String subName = name;
			if( mNumParts > 1 ) subName += i;
			// Parent outputs are null until addedToPatch, so renaming before then only changes the
			// module name; addedToPatch later builds them from the current name.
			if( outputs[i] != null ) {
				outputs[i].setName( subName );
				outputs[i].setDefaultText( name );
			}
		}
	}
	
	@Override
	public void removedFromPatch()
	{
		for( int i=0; i<mNumParts; i++ )
		{
			getParent().removeJack( outputs[i] );
		}
		super.removedFromPatch();
	}

	@Override
	public void addedToPatch( PatchModule parent )
	{
		super.addedToPatch( parent );
		for( int i=0; i<mNumParts; i++ )
		{
			String subName = getName();
			if( mNumParts > 1 ) subName += i;
			outputs[i] = new OutputAudioJack(parent, subName, "output from patch");
			outputs[i].setSynthPort( tiePoint.output );
			outputs[i].setPartIndex( i );
		}
	}
	
	@Override
	public void kick()
	{
		// Requires addedToPatch to have run, since the parent outputs are indexed directly.
		for( int i=0; i<mNumParts; i++ )
		{
			PatchMessage message = inputs[i].getLastMessage();
			outputs[i].passMessage( message );
		}
	}

	/**
	 * The exported port takes the module name without any part suffix.
	 */
	private String getExportedPortName()
	{
		return super.getName();
	}
	
	@Override
	public boolean validateExport()
	{
		boolean allGood = super.validateExport();
		if( ! MirerexExporter.validateExportedName( getExportedPortName() )) allGood = false;
		return allGood;
	}
	
	@Override
	public void exportJavaSource(MirerexExporter exporter, int phaseIndex)
	{
		super.exportJavaSource(exporter, phaseIndex);
		IndentingWriter writer = exporter.getWriter();
		switch( phaseIndex )
		{
		case 0:
			exporter.addClass( UnitOutputPort.class );
			break;
			
		case 2:
			writer.println( "public UnitOutputPort " + getExportedPortName() + ";" );
			break;
			
		case 4:
			{
				String text = "addPort(" + getExportedPortName() + " = "
						+ getExportedObjectName() + ".output, \""
						+ getExportedPortName() + "\");";
				writer.println( text );
			}
			break;
			
		default:
			break;
		}
	}
	
}
