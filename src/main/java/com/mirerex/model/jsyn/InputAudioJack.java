/*
 * Binds one part of a JSyn UnitInputPort to an editable numeric jack and keeps the port's minimum,
 * maximum and value in step with the jack. Setters write the port before the superclass, and a
 * listener copies later range-model edits into the port. Connecting another audio jack also wires
 * the JSyn ports, and the port's value-added flag is saved, loaded and exported.
 */
package com.mirerex.model.jsyn;

import com.jsyn.ports.UnitInputPort;
import com.jsyn.ports.UnitOutputPort;
import com.jsyn.ports.UnitPort;
import com.jsyn.unitgen.UnitGenerator;
import com.softsynth.util.IndentingWriter;
import com.mirerex.model.MirerexExporter;
import com.mirerex.model.MirerexSaver;
import com.mirerex.model.XMLDOMLoader;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.JackEditor;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.MirerexModule;

import java.awt.Color;
import java.lang.reflect.Field;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Element;

public class InputAudioJack extends InputDoubleJack implements AudioJack
{
	private final static String NAME_VALUE_ADDED = "valueAdded";
	/**
	 * True when the name starts with one of nine prefixes, and the check is case-sensitive:
	 * "frequency" and "delayTime" give true, while "Frequency" and "input" give false. The result
	 * goes to the superclass constructor.
	 */
	static private boolean isNameExponential(String name)
	{
		if(name.startsWith("gain")
				|| name.startsWith("amplitude")
				|| name.startsWith("frequency")
				|| name.startsWith("time")
				|| name.startsWith("delay")
				|| name.startsWith("attack")
				|| name.startsWith("hold")
				|| name.startsWith("decay")
				|| name.startsWith("release"))
				return true;
		else
			return false;
	}

	/**
	 * mPort and mPartIndex are set before setMin, setMax and setValue because those overrides
	 * write through to the port.
	 */
	public InputAudioJack(MirerexModule mirerexModule, String fieldName,
			UnitInputPort port, int partIndex) 
	{
		super(mirerexModule, fieldName, isNameExponential(fieldName));
		setHelp("generic JSyn port");
		mPort = port;
		mPartIndex = partIndex;
		setMin(port.getMinimum());
		setMax(port.getMaximum());
		setValue(port.getValue());
		
		// mPort and mPartIndex are read when the event fires, so after setUnitInputPort or
		// setPartIndex, edits reach the new target.
		getDoubleRangeModel().addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) 
			{
				mPort.set(mPartIndex, getDoubleRangeModel().getValue());
			}
			
		});
	}
	static private Color JACK_COLOR = new Color(200, 255, 200);
	
	public Color getColor()
	{
		return JACK_COLOR;
	}

	public UnitPort getSynthPort() {
		return mPort;
	}
  
	public void setUnitInputPort(UnitInputPort port) {
		mPort = port;
	}
 
	public UnitInputPort getUnitInputPort()
	{
		return mPort;
	}

	/**
	 * Uses super.setValue so the jack adopts the value already stored in the new part without
	 * writing it back to the port.
	 */
	public void setPartIndex(int partIndex) {
		mPartIndex = partIndex;
		super.setValue((mPort.getValue(partIndex)));
	}

	public int getPartIndex() {
		return mPartIndex;
	}

	@Override
	public String getValueText()
	{
		return Double.toString(mPort.getValue(mPartIndex));
	}
	/**
	 * Only an OutputAudioJack peer also has its JSyn output part disconnected from this input
	 * part; other peers are removed only from the superclass bookkeeping.
	 */
	@Override
	public void removeConnection(Jack other)
	{
		super.removeConnection(other);
		if(other instanceof OutputAudioJack)
		{
			OutputAudioJack otherAudioJack = (OutputAudioJack) other;
			UnitOutputPort otherUnitBlockPort = otherAudioJack.getSynthPort();
			otherUnitBlockPort.disconnect(
					otherAudioJack.getPartIndex(), (UnitInputPort) getSynthPort(), mPartIndex);
		}
	}
	@Override
	public void addConnection(Jack other)
	{
		super.addConnection(other);
		// Connect the two JSyn jacks.
		if( other instanceof AudioJack )
		{
			AudioJack source = (AudioJack) other;
			if (source.getSynthPort() instanceof UnitOutputPort)
			{
				UnitOutputPort otherOutputPort = 
					(UnitOutputPort) source.getSynthPort();
				otherOutputPort.connect(source.getPartIndex(), mPort, getPartIndex());
			}
			else throw new RuntimeException("Cannot connect these together. UNIMPLEMENTED");
		}
	}
	
	public double getValue() 
	{
		return mPort.get(mPartIndex);
	}

	public void setValue(double value) {
		mPort.set(mPartIndex, value);
		super.setValue(value);
	}
	
	@Override
	public void setMin(double min) 
	{
		mPort.setMinimum(min);
		super.setMin(min);
	}

	@Override
	public void setMax(double max) 
	{
		mPort.setMaximum(max);
		super.setMax(max);
	}

	/**
	 * The flag lives only on the port, and saving and export read it from there.
	 */
	public void setValueAdded(boolean flag)
	{
		mPort.setValueAdded(flag);
	}
	public boolean isValueAdded()
	{
		return mPort.isValueAdded();
	}
	
	@Override
	public void saveAttributes(MirerexSaver saver)
	{
		super.saveAttributes(saver);
		saver.addAttribute(NAME_VALUE_ADDED, ""+isValueAdded());
	}
		
	@Override
	public void loadContents(Element jackElement)
	{
		super.loadContents(jackElement);
		setValueAdded(XMLDOMLoader.parseBooleanAttribute(jackElement, NAME_VALUE_ADDED));
	}

	/**
	 * Only phase 6 writes anything. An unconnected port gets a set call with its stored value, and
	 * value-added adds a setValueAdded(true) line even when the port is connected. Module "osc",
	 * field "frequency" and value 440.0 give osc.frequency.set(440.0); at part 0 and
	 * osc.frequency.set(2, 440.0); at part 2.
	 */
	public void exportJavaSource(MirerexExporter exporter, int phase)
	{
		switch (phase) {
		case 6:
			boolean isConnected = mPort.isConnected(mPartIndex);
			IndentingWriter writer = exporter.getWriter();
			
			String thisName = getExportablePortName();
			
			if (!isConnected)
			{
				if (mPartIndex == 0) {
					writer.println(getModule().getExportedObjectName() + "." + thisName + ".set(" + mPort.getValue(mPartIndex)  + ");");
				}
				else {
					writer.println(getModule().getExportedObjectName() + "." + thisName + ".set(" + mPartIndex + ", " +  mPort.getValue(mPartIndex)  + ");");
				}					
			}
			if (mPort.isValueAdded()) {
				writer.println(getModule().getExportedObjectName() + "." + thisName + ".setValueAdded(true);");
			}
		default:
		}
	}


	String getExportablePortName() {
		return getExportablePortName(mPort);		
	}

	/**
	 * Returns the name of the public field, inherited ones included, that holds this exact port
	 * object, so exported code matches the Java field. Falls back to the port's own name; fields
	 * that can't be read are printed and skipped.
	 */
	public static String getExportablePortName(UnitPort port) {
		String name =port.getName();
		UnitGenerator unit = port.getUnitGenerator();
		Field[] fields = unit.getClass().getFields();
		Object o;
		for(Field f :fields) {
			try {
				o = f.get(unit);
				if (o != null) {
					if (o instanceof UnitPort) {
						UnitPort somePort = (UnitPort) o;
						if (somePort == port) {
							name = f.getName();
							return name;
						}
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return name;
	}

	String getPortName() {
		return mPort.getName();
	}

	private UnitInputPort mPort;
	private int mPartIndex;

	@Override
	public JackEditor getEditor(ModulePresenter modulePresenter)
	{
		return new InputAudioJackEditor(this, modulePresenter);
	}
}
