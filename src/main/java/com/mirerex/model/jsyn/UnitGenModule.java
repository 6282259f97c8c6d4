/*
 * Wraps one JSyn UnitGenerator, installed through setup or a subclass, and exports it as Java
 * source in numbered phases. When the unit is a UnitGate, note on and off drive its gate input
 * directly, and the export writes matching on and off calls.
 */
package com.mirerex.model.jsyn;

import com.jsyn.unitgen.UnitGate;
import com.jsyn.unitgen.UnitGenerator;
import com.softsynth.util.IndentingWriter;
import com.mirerex.model.MirerexExporter;

public class UnitGenModule extends JSynExportableModule {
	protected UnitGenerator ugen;

	public UnitGenModule() {
	}
	
	/**
	 * Must run before getSound, getExportedClass or export are used.
	 */
	public void setup(UnitGenerator ugen) {
		this.ugen = ugen;
	}

	public UnitGenModule(String description) {
		super(description);
	}

	public UnitGenerator getSound() {
		return ugen;
	}

	public void exportJavaSource(MirerexExporter exporter, int phase) {
		super.exportJavaSource(exporter, phase);

		IndentingWriter writer = exporter.getWriter();
		
		switch (phase) {

		case 0: {
			exporter.addClass(getExportedClass());
			break;
		}

		case 2: {
			writer.println(getExportedClassName() + " " + getExportedObjectName()
					+ ";");
			break;
		}

		case 4: {
			// Example: for object "osc" with no constructor arguments, this writes "add(osc = new
			// <class>());".
			writer.println("add(" 
					+ getExportedObjectName()
					+ " = new "
					+ getExportedClassName() 
					+ "("
					+ exportConstructorArguments()
					+ "));");
			break;
		}

		case 8: {
			// Phases 8 and 9 write gate calls only for gate units.
			if (getSound() instanceof UnitGate) {
				writer.println(getExportedObjectName()+ ".input.on(timeStamp);");
			}
			break;
		}

		case 9: {
			if (getSound() instanceof UnitGate) {
				writer.println(getExportedObjectName()+ ".input.off(timeStamp);");
			}
			break;
		}
		}
	}

	public String exportConstructorArguments() {
		return "";
	}

	@Override
	public Class getExportedClass() {
		// Reports the unit's runtime class, so subclasses export the class actually installed.
		return ugen.getClass();
	}

	String getTagName() {
		return "unit";
	}

	public void noteOn(double frequency, double amplitude) {
		super.noteOn(frequency, amplitude);
		if (getSound() instanceof UnitGate) {
			UnitGate gate = (UnitGate) getSound();
			// A gate input that is patched from another signal is left alone, so a note event does
			// not override that signal.
			if( !gate.input.isConnected()) {
				gate.input.on();
			}
		}
	}

	public void noteOff() {
		// The gate is released before the base noteOff runs, the reverse of the noteOn order.
		if (getSound() instanceof UnitGate) {
			UnitGate gate = (UnitGate) getSound();
			if( !gate.input.isConnected()) {
				gate.input.off();
			}
		}
		super.noteOff();
	}
}
