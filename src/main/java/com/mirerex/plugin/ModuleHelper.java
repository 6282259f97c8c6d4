/*
 * Finds a module's help patch at <help folder>/<bundle name>/<legal name>.xml and loads it through
 * the engine on show(). create returns null when there is no help folder or no such file.
 */
package com.mirerex.plugin;

import com.mirerex.model.MirerexEngine;

import java.io.File;

public class ModuleHelper {
	private File mFile;
	
	public ModuleHelper(File file) {
		mFile = file;
	}
	
	public void show() {
		MirerexEngine.getInstance().loadFromFile( mFile );
	}

	public static ModuleHelper create( Bundle bundle, String legalName ) {
		ModuleHelper helper = null;
		File folder = MirerexEngine.getInstance().getHelpFolder();
		if( folder != null ) {
			// Look for xml file like:
			// .../help/<bundle name>/<legal name>.xml
			String relativePath = bundle.getName()+File.separatorChar+legalName+".xml";
			File file = new File( folder, relativePath );
			if( file.exists() ) {
				helper = new ModuleHelper( file );
			}
		}
		return helper;
	}
}
