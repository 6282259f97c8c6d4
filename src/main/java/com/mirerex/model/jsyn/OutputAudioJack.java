/*
 * An output jack that wraps a JSyn UnitOutputPort together with a part index within that port. It
 * only accepts AudioJack peers, shows the port's current value as its text, and during export
 * phase 5 writes one connect statement for each connection to an exportable module. The
 * three-argument constructor leaves the port unset until setSynthPort is called.
 */
package com.mirerex.model.jsyn;

import com.jsyn.ports.UnitOutputPort;
import com.softsynth.util.IndentingWriter;
import com.mirerex.model.MirerexExporter;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.OutputJack;
import com.mirerex.plugin.MirerexModule;

import java.awt.Color;

public class OutputAudioJack extends OutputJack implements AudioJack {
	private UnitOutputPort port;
	/**
	 * Selects which part of a multi-part port this jack reads and connects from; it defaults to 0.
	 */
	private  int partIndex;
	private static Color SIGNAL_COLOR = new Color( 0, 200, 0 );
	private static Color JACK_COLOR = new Color( 200, 255, 200 );

	public OutputAudioJack( MirerexModule module, String name, String help ) {
		super( module, name, help );
	}

	public OutputAudioJack( MirerexModule module, String name, UnitOutputPort port ) {
		this (module, name, "generic JSyn jack");
		this.port = port;
	}

	public Color getColor() {
		return JACK_COLOR;
	}

	public Color getSignalColor() {
		return SIGNAL_COLOR;
	}

	public void setPartIndex( int index ) {
		this.partIndex = index;
	}
	
	public int getPartIndex() {
		return partIndex;
	}

	public UnitOutputPort getSynthPort() {
		return port;
		
	}
	
	public void setSynthPort(UnitOutputPort synthPort) {
		this.port = synthPort;
	}

	/**
	 * Non-audio jacks are rejected before OutputJack's own acceptance test runs.
	 */
	public boolean willAccept( Jack otherJack ) {
		if (otherJack instanceof AudioJack) {
			return super.willAccept( otherJack );
		} else {
			return false;
		}

	}

	public String getValueText() {
		// Reads the live value of the selected part and turns the number into text.
		return "" + port.get(partIndex);
	}
	
	public void exportJavaSource(MirerexExporter exporter, int phase) {
		super.exportJavaSource(exporter, phase);

		IndentingWriter writer = exporter.getWriter();
		
		switch (phase) {

		case 5: {
			// Example, with src and dst standing for the exported object names: if both part
			// indices are 0 the line is "src.output.connect(dst.input);", and with this part 1 and
			// the other part 0 it is "src.output.connect(1, dst.input, 0);".
			for( int indexAudioJack = 0; indexAudioJack < getConnectedCount(); indexAudioJack++ ) {
				Jack otherJack = getConnected( indexAudioJack );
				//TODO It is hack to assume that everything connected to OutputAudioJack will be InputAudioJack
				InputAudioJack otherJackAudio = (InputAudioJack) otherJack;
				
				MirerexModule connectedModule = otherJack.getModule();

				// Connections to modules that are not exportable produce no line.
				if (connectedModule.isExportable()) {
					String portName = InputAudioJack.getExportablePortName(port);
					String connectedAudioJackName = otherJackAudio.getExportablePortName();
          
					if (this.getPartIndex() == 0 && otherJackAudio.getPartIndex() == 0) {
						writer.println(getModule().getExportedObjectName() + "."
								+ portName +  ".connect(" + otherJack.getModule().getExportedObjectName() + "."+connectedAudioJackName + ");");
						
					}
					else {
						//TODO better support if connectedAudioJackName is null
						writer.println(getModule().getExportedObjectName() + "." + portName
								+ ".connect(" + getPartIndex() + ", " + otherJack.getModule().getExportedObjectName() + "." + connectedAudioJackName + ", " + otherJackAudio.getPartIndex() + ");" );
					}
				}
			}
			break;
		}
		}
	}

	public String getPortName() {
		return port.getName();
	}
	
}
