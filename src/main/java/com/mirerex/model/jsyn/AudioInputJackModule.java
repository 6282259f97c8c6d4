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

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Representation of a UnitInputPort in a PatchModule.
 */
public class AudioInputJackModule extends UnitPortModule
{
	/**
	 * Jack inside the patch that carries whatever reaches the proxy input on the parent.
	 */
	private final OutputAudioJack output = new OutputAudioJack(this, "output", "signal from parent");
	/**
	 * Proxy jack on the parent patch. It stays null until addedToPatch, which is why setName and
	 * loadContents check it.
	 */
	InputAudioJack input;

	public AudioInputJackModule( int numParts )
	{
		super( numParts );
		output.setSynthPort( tiePoint.output );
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
			input.setName( name );
			input.setDefaultText( name );
		}
	}
	
	@Override
	public void removedFromPatch()
	{
		// The proxy belongs to the parent, so it is removed there before this module detaches.
		getParent().removeJack( input );
		super.removedFromPatch();
	}

	@Override
	public void addedToPatch( PatchModule parent )
	{
		super.addedToPatch( parent );
		// Every message reaching the proxy is forwarded to the inner output first, then handled
		// normally by the proxy itself.
		input = new InputAudioJack(parent, getName(), tiePoint.input, 0) {
				@Override
				public void passMessage(PatchMessage msg) {
					AudioInputJackModule.this.output.passMessage(msg);
					super.passMessage(msg);
				}
		};
		
		input.setHelp("input to patch");
		
		output.setConnectionHandler( new CopyConnectionHandler( input ) );
	}

	// Save the proxy jack attributes in a child element.
	@Override
	public void saveContents( MirerexSaver saver, boolean includePrivateText ) throws ParserConfigurationException
	{
		saver.beginElement( "proxy" );
		input.saveAttributes( saver );
		saver.endElement();
	}
	
	@Override
	public void loadContents(MirerexLoader loader, Element element) throws ParserConfigurationException
	{
		if( input != null )
		{
			Element child = XMLDOMLoader.getChildByTagName(element, "proxy");
			if( child != null ) input.loadContents( child );
		}
	}

	@Override
	public boolean validateExport()
	{
		boolean allGood = super.validateExport();
		String exportedName = input.getName();
		if( ! MirerexExporter.validateExportedName( exportedName )) allGood = false;
		return allGood;
	}
	
	@Override
	public void exportJavaSource(MirerexExporter exporter, int phaseIndex)
	{
		super.exportJavaSource(exporter, phaseIndex);
		IndentingWriter writer = exporter.getWriter();
		// Only phases 0, 2, 4, 6 and 8 emit anything for this module. Other phase numbers add
		// nothing beyond the superclass.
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
				// A value outside the port range widens the range around it. Value 3 with min 5
				// gives min 1.5, and value -4 gives min -8. Max widens the same way: value 10 with
				// max 1 gives 20.
				if( min > value ) {
					min = (value <= 0.0) ? (2.0 * value) : (0.5 * value);
				}
				double max = inPort.getMaximum();
				if( max < value ) {
					max = (value <= 0.0) ? (0.5 * value) : (2.0 * value);
				}
				writer.println( input.getName() + ".setup("
						+ min + ", " + value + ", " + max + ");" );
			}
			break;
			
		case 8:
			// Only a module named frequency or amplitude, in any case, gets a line setting the
			// port from the note-on arguments, matching noteOn below.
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
		if( "frequency".equals( getName().toLowerCase() ) ) {
			input.setValue( frequency );
		} else if( "amplitude".equals( getName().toLowerCase() ) ) {
			input.setValue( amplitude );
		}
	}
	
	@Override
	public Jack[] getJacksToEdit()
	{
		return new Jack[] { input };
	}

}
