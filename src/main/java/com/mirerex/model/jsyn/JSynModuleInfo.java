package com.mirerex.model.jsyn;

import com.jsyn.unitgen.UnitGenerator;
import com.mirerex.plugin.GenericModulePresenter;
import com.mirerex.plugin.ModuleInfo;
import com.mirerex.plugin.ModulePresenter;

import java.util.logging.Logger;

public class JSynModuleInfo extends ModuleInfo
{
	private static Logger logger = Logger.getLogger(JSynModuleInfo.class.getName());
	
	Class<?> synthClass;
    
	// Describes a specific JSyn unit generator class, wrapped in a GenericUnitModule.
	public JSynModuleInfo(String group, String type, Class<?> synthClass, String legalString)
	{
		// Every JSyn unit is wrapped in GenericUnitModule. The concrete unit class is kept
		// separately in synthClass.
		super(group, type, GenericUnitModule.class, null, legalString);

		this.synthClass = synthClass;
		
		String webpageName = JSynBundle.createJSynHelp(synthClass);

		setupJavaDocHelp(webpageName);		
	}

	// Creates the presenter and sets up a new instance of the unit generator, starting it if required.
	public ModulePresenter makeModulePresenter()
		throws InstantiationException, IllegalAccessException
	{
		GenericModulePresenter presenter = (GenericModulePresenter) super.makeModulePresenter();
		// Each presenter gets a fresh unit generator, which requires a public no-argument
		// constructor. Reflection failures propagate to the caller as the declared checked
		// exceptions.
		UnitGenerator unitGen = (UnitGenerator) synthClass.newInstance();
		logger.fine("Creating " + unitGen);
		((GenericUnitModule)presenter.getModule()).setup(unitGen);
		// Only units that report isStartRequired are started here.
		if(unitGen.isStartRequired()) {
			logger.info("Starting " + unitGen);
			unitGen.start();			
		}
		return presenter;
	}
}
