/*
 * Makes a patch act as one playable voice. The "on" and "off" action jacks built in the
 * constructor become noteOn and noteOff calls, which are passed on to every contained module.
 * Frequency comes from a numeric message or the "frequency" jack, and amplitude from the
 * "amplitude" jack, each with a fallback when that jack is absent. During Java export, pass 0 must
 * run before passes 2 and 4, because it sets the class name that they print.
 */
package com.mirerex.model.jsyn;

import com.softsynth.util.IndentingWriter;
import com.mirerex.gui.AlertUser;
import com.mirerex.model.MirerexExporter;
import com.mirerex.model.core.PatchModule;
import com.mirerex.plugin.InputActionJack;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.PatchMessage;
import com.mirerex.plugin.PatchMessageDouble;
import com.mirerex.plugin.MirerexModule;

public class UnitVoiceModule extends PatchModule {
	public static final String NAME_FREQUENCY = "frequency";
	public static final String NAME_AMPLITUDE = "amplitude";
	public static final String NAME_OUTPUT = "output";

	private String exportedClassName;

	public UnitVoiceModule() {
		super();

		new InputActionJack(this, "on",
				"note on using message value or \"frequency\" jack value as frequency") {
			// Calculate amplitude and frequency and call noteOn().
			@Override
			public void execute(PatchMessage msg) {
				// Get frequency from message or "frequency" jack.
				double frequency;
				// A PatchMessageDouble carries the frequency itself, so a message of 220.0 plays
				// 220 Hz whatever the jack holds; any other message type falls back to the jack.
				if (msg instanceof PatchMessageDouble) {
					frequency = ((PatchMessageDouble) msg).getValue();
				} else {
					frequency = getFrequency();
				}
				// Get amplitude from "amplitude" jack.
				double amplitude = getAmplitude();

				noteOn(frequency, amplitude);
			}

			@Override
			public void execute() {
				// Get frequency from "frequency" input jack.
				double frequency = getFrequency();
				// Get amplitude from "amplitude" input jack.
				double amplitude = getAmplitude();

				noteOn(frequency, amplitude);
			}
		};

		new InputActionJack(this, "off", "turn note off") {

			@Override
			public void execute() {
				noteOff();
			}
		};

	}

	private double getFrequency() {
		// Returned unchanged when no jack named "frequency" exists, so a voice without that port
		// still plays at 440 Hz.
		double frequency = 440.0;
		InputDoubleJack freqJack = (InputDoubleJack) getJackByName(NAME_FREQUENCY);
		if (freqJack != null) {
			frequency = freqJack.getValue();
		}
		return frequency;
	}

	/**
	 * Falls back to 0.5, the amplitude the play keys use, when the voice has no "amplitude" module.
	 */
	private double getAmplitude() {
		double amplitude = 0.5;
		InputDoubleJack ampJack = (InputDoubleJack) getJackByName(NAME_AMPLITUDE);
		if (ampJack != null) {
			amplitude = ampJack.getValue();
		}
		return amplitude;
	}

	@Override
	public void noteOn(double frequency, double amplitude) {
		// Nested voices are among these modules and forward the call again, so one noteOn reaches
		// every level.
		for (MirerexModule module : getModules()) {
			module.noteOn(frequency, amplitude);
		}
	}

	@Override
	public void noteOff() {
		for (MirerexModule module : getModules()) {
			module.noteOff();
		}
	}

	@Override
	public String getExportedClassName() {
		// Null until export pass 0 has called createUniqueClassName.
		return exportedClassName;
	}

	private void createUniqueClassName(MirerexExporter exporter) {
		// A voice named "lead" becomes "InnerLead" before the exporter makes it unique; an empty
		// name would make charAt(0) throw.
		String original = "Inner" + Character.toUpperCase(getName().charAt(0))
				+ getName().substring(1);
		exportedClassName = exporter.makeClassNameUnique(original);

	}

	@Override
	public boolean isExportable() {
		return true;
	}

	@Override
	public void exportJavaSource(MirerexExporter exporter, int pass) {
		// The superclass output comes first on every pass, before this module adds its own lines.
		super.exportJavaSource(exporter, pass);
		IndentingWriter writer = exporter.getWriter();
		switch (pass) {
		case 0:
			createUniqueClassName(exporter);
			break;

		case 2:
			// Declares a field whose type is the generated class, so it depends on pass 0 having
			// already set that class name.
			writer.println(getExportedClassName() + " " + getExportedObjectName() + ";");
			break;

		// Pass 3 hands this voice to the exporter so that its submodules get written out.
		case 3:
			// Export all submodules.
			exporter.export(this);
			break;

		case 4:
			writer.println("add(" + getExportedObjectName() + " = new " + getExportedClassName()
					+ "());");
			break;

		// The generated call uses frequency, amplitude and timeStamp, which must be in scope in
		// the surrounding generated code; pass 9 does the same for timeStamp.
		case 8:
			writer.println(getExportedObjectName()
					+ ".noteOn(frequency, amplitude, timeStamp);");
			break;

		case 9:
			writer.println(getExportedObjectName() + ".noteOff(timeStamp);");
			break;

		default:
			break;
		}

	}

	@Override
	public boolean validateExport() {
		boolean ok = true;
		// A missing "output" module fails validation, but checking goes on so that each failing
		// submodule is also reported.
		MirerexModule outputModule = findModuleByName(NAME_OUTPUT);
		if (outputModule == null) {
			AlertUser.showError("Voice is missing an output port named \""
					+ NAME_OUTPUT + "\"! (all lower case)");
			ok = false;
		}
		// Validate all submodules.
		for (MirerexModule module : getModules()) {
			// Each failing submodule raises its own error dialog, so one validation can show
			// several.
			if (!module.validateExport()) {
				AlertUser.showError("Module " + module.getName() + " could not be exported.");
				ok = false;
			}
		}
		return ok;
	}
}
