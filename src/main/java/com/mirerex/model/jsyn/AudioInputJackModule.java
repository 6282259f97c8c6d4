/*
 * Bridges audio from a parent patch into the patch that contains this module. Each part gets an
 * inner output jack here and, once the module is added to a parent, a proxy input jack created on
 * the parent. A proxy passes each message to its part's inner output before handling it itself,
 * and connections made on that inner output are copied onto the proxy. The proxies exist only
 * after addedToPatch, so setName and loadContents skip them until then. The module name also
 * drives export and note handling for inputs named frequency or amplitude.
 */
package com.mirerex.model.jsyn;

import com.jsyn.ports.UnitInputPort;
import com.softsynth.util.IndentingWriter;
import com.mirerex.model.MirerexExporter;
import com.mirerex.model.MirerexLoader;
import com.mirerex.model.MirerexSaver;
import com.mirerex.model.XMLDOMLoader;
import com.mirerex.model.core.PatchModule;
import com.mirerex.plugin.CopyConnectionHandler;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.PatchMessage;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Representation of a UnitInputPort in a PatchModule.
 */
public class AudioInputJackModule extends UnitPortModule
{
	private final OutputAudioJack output = new OutputAudioJack(this, "output", "signal from parent");
	/**
	 * Proxy for part 0, null until addedToPatch; setName and loadContents test it to know whether
	 * the proxies exist yet.
	 */
	InputAudioJack input;
	/**
	 * The inner outputs and the proxy inputs of all parts; part 0 is output and input. Further
	 * parts, such as the right side of a stereo pair, are named with their index: output1 inside,
	 * and the module name plus 1 on the parent.
	 */
	private final OutputAudioJack[] outputs;
	private final InputAudioJack[] inputs;

	/**
	 * Part 0 reuses the field output. Parts 1 and up get output1, output2 and so on, all fed from
	 * the same tie point output and tagged with their part index.
	 */
	public AudioInputJackModule( int numParts )
	{
		super( numParts );
		output.setSynthPort( tiePoint.output );
		outputs = new OutputAudioJack[numParts];
		inputs = new InputAudioJack[numParts];
		outputs[0] = output;
		for( int i=1; i<numParts; i++ )
		{
			outputs[i] = new OutputAudioJack(this, "output" + i, "signal from parent");
			outputs[i].setSynthPort( tiePoint.output );
			outputs[i].setPartIndex( i );
		}
	}
	
	public AudioInputJackModule()
	{
		this( 1 );
	}
	
	@Override
	public void setName( String name )
	{
		super.setName(name);
		if( input != null ) {
			for( int i=0; i<inputs.length; i++ ) {
				inputs[i].setName( getProxyName( i ) );
				// Every proxy gets the bare module name as default text, even parts above 0.
				inputs[i].setDefaultText( name );
			}
		}
	}
	
	/** The proxy of part 0 takes the module name, and further parts add their index. */
	private String getProxyName( int part )
	{
		return (part == 0) ? getName() : getName() + part;
	}

	@Override
	public void removedFromPatch()
	{
		// The proxies belong to the parent, so they are removed there before this module detaches.
		for( InputAudioJack proxy : inputs ) {
			getParent().removeJack( proxy );
		}
		super.removedFromPatch();
	}

	@Override
	public void addedToPatch( PatchModule parent )
	{
		super.addedToPatch( parent );
		for( int i=0; i<inputs.length; i++ ) {
			final OutputAudioJack partOutput = outputs[i];
			// Each proxy lives on the parent, feeds the tie point input at part i, and forwards
			// every message to this part's inner output first. With the name freq and two parts,
			// the proxies are named freq and freq1.
			inputs[i] = new InputAudioJack(parent, getProxyName( i ), tiePoint.input, i) {
					@Override
					public void passMessage(PatchMessage msg) {
						partOutput.passMessage(msg);
						super.passMessage(msg);
					}
			};
			
			inputs[i].setHelp("input to patch");
			
			// Connections made on the inner output are copied onto this proxy by the handler.
			partOutput.setConnectionHandler( new CopyConnectionHandler( inputs[i] ) );
		}
		input = inputs[0];
	}

	// Save the attributes of each proxy jack in a child element, in part order.
	@Override
	public void saveContents( MirerexSaver saver, boolean topLevel ) throws ParserConfigurationException
	{
		for( InputAudioJack proxy : inputs ) {
			saver.beginElement( "proxy" );
			proxy.saveAttributes( saver );
			saver.endElement();
		}
	}
	
	@Override
	public void loadContents(MirerexLoader loader, Element element) throws ParserConfigurationException
	{
		if( input != null )
		{
			List<Element> children = XMLDOMLoader.getChildrenByTagName(element, "proxy");
			if( children != null ) {
				// Child elements pair with proxies by position. Extra children or extra proxies
				// are left alone, so a save with another part count still loads.
				for( int i=0; (i < children.size()) && (i < inputs.length); i++ ) {
					inputs[i].loadContents( children.get(i) );
				}
			}
		}
	}

	@Override
	public boolean validateExport()
	{
		boolean allGood = super.validateExport();
		// Only part 0's proxy name is checked, which is the module name itself.
		String exportedName = input.getName();
		if( ! MirerexExporter.validateExportedName( exportedName )) allGood = false;
		return allGood;
	}
	
	@Override
	public void exportJavaSource(MirerexExporter exporter, int phaseIndex)
	{
		super.exportJavaSource(exporter, phaseIndex);
		IndentingWriter writer = exporter.getWriter();
		// Phase 0 registers the import, 2 declares the field, 4 creates the port, 6 sets its range
		// and 8 writes note-on assignments; other phases add nothing here.
		switch( phaseIndex )
		{
		case 0:
			exporter.addClass( UnitInputPort.class );
			break;
			
		case 2:
			writer.println( "public UnitInputPort " + input.getName() + ";" );
			break;
			
		case 4:
			{
				String text = "addPort(" + input.getName() + " = "
						+ getExportedObjectName() + ".input, \""
						+ input.getName() + "\");";
				writer.println( text );
			}
			break;
			
		case 6:
			{
				UnitInputPort inPort = input.getUnitInputPort();
				double min = inPort.getMinimum();
				double value = inPort.getValue();
				// A minimum above the current value is moved past it: value 5 with minimum 10
				// gives 2.5, and value -4 with minimum 0 gives -8.
				if( min > value ) {
					min = (value <= 0.0) ? (2.0 * value) : (0.5 * value);
				}
				double max = inPort.getMaximum();
				// Likewise for the maximum: value 5 with maximum 3 gives 10, and value -4 with
				// maximum -10 gives -2.
				if( max < value ) {
					max = (value <= 0.0) ? (0.5 * value) : (2.0 * value);
				}
				writer.println( input.getName() + ".setup("
						+ min + ", " + value + ", " + max + ");" );
			}
			break;
			
		case 8:
			// The name is compared without case, so Frequency also matches; the emitted line uses
			// variables named frequency and timeStamp in the generated code.
			if( "frequency".equals( getName().toLowerCase() ) ) {
				writer.println( "this.frequency.set(frequency, timeStamp);" );
			} else if( "amplitude".equals( getName().toLowerCase() ) ) {
				writer.println( "this.amplitude.set(amplitude, timeStamp);" );
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void noteOn( double frequency, double amplitude )
	{
		// Uses the same case-insensitive match as export phase 8. A module named frequency or
		// amplitude sets that note value on its part 0 proxy; any other name ignores the note.
		if( "frequency".equals( getName().toLowerCase() ) ) {
			input.setValue( frequency );
		} else if( "amplitude".equals( getName().toLowerCase() ) ) {
			input.setValue( amplitude );
		}
	}
	
	@Override
	public Jack[] getJacksToEdit()
	{
		// Only the proxies are offered for editing, not the inner outputs.
		return inputs;
	}

}
