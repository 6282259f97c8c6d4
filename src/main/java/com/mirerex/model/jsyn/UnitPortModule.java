/*
 * Creates a MultiPassThrough with the chosen number of parts, adds it to the shared synthesizer
 * and installs it as this module's unit. A one-part port exports as PassThrough with no arguments;
 * a larger one exports as MultiPassThrough with its part count.
 */
package com.mirerex.model.jsyn;

import com.jsyn.Synthesizer;
import com.jsyn.unitgen.MultiPassThrough;
import com.jsyn.unitgen.PassThrough;

public class UnitPortModule extends UnitGenModule {
	protected MultiPassThrough tiePoint;
	private int mNumParts;

	public UnitPortModule( int numParts ) {
  	super();
  	// Must be set before init, which sizes the MultiPassThrough from it. The description
  	// constructor makes one part.
  	mNumParts = numParts;
  	init();
	}

	public UnitPortModule( String description ) {
		super( description );
		mNumParts = 1;
		init();
	}
	
	private void init(){

		Synthesizer synth = JSynBundle.getSynthesizer();

		tiePoint = new MultiPassThrough(mNumParts);
		synth.add( tiePoint );
  	super.setup(tiePoint);
	}

	@Override
	public Class getExportedClass() {
		return mNumParts == 1 ? PassThrough.class : MultiPassThrough.class;
	}
	
	@Override
	public String getExportedObjectName() {
		// For example, "in" becomes "inPassThrough".
		return super.getExportedObjectName()+"PassThrough";
	}
	
	public String exportConstructorArguments() {
		// Example: 4 parts gives "4", so the export writes "new MultiPassThrough(4)".
		return mNumParts == 1 ? "" : ""+mNumParts;
	}


}
