package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.MirerexModule;

/* Base class for modules like Sine that have one input and one output.
 * Performs operation on either a seperate kick, or on input update.
 */
public abstract class UnaryOperatorModule extends MirerexModule
{
	protected InputDoubleJack input;
	protected OutputDoubleJack output;

	public UnaryOperatorModule( String help )
	{
		super( help );

		input = new InputDoubleJack( this, "in" );
		// A kickable input lets an arriving value trigger the operation, as well as a separate
		// kick.
		input.setKickable( true );

		output = new OutputDoubleJack( this, "out" );
	}

	public Jack getInput()
	{
		return input;
	}

	public OutputDoubleJack getOutput()
	{
		return output;
	}
	
	@Override
	public abstract String getSymbol();
}
