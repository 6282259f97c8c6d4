/*
 * Abstract base for modules that can be exported as Java source. isExportable returns true, and
 * validation requires both the exported object name and the simple name of getExportedClass to
 * pass MirerexExporter.validateExportedName.
 */
package com.mirerex.model.jsyn;

import com.mirerex.model.MirerexExporter;
import com.mirerex.plugin.MirerexModule;

public abstract class JSynExportableModule extends MirerexModule
{

	public JSynExportableModule() {
		super();
	}
	
	public JSynExportableModule(String help) {
		super(help);
	}

	@Override
	public boolean isExportable() {
		return true;
	}
	
	@Override
	public boolean validateExport() {
		String exportedName = getExportedObjectName();
		if (!MirerexExporter.validateExportedName(exportedName)) {
			return false;
		}

		exportedName = getExportedClassName();
		if (!MirerexExporter.validateExportedName(exportedName)) {
			return false;
		}
		return true;
	}

	public abstract Class getExportedClass();

	@Override
	public String getExportedClassName() {
		return getExportedClass().getSimpleName();
	}

}
