/*
 * Multiplies each double read from the inherited input by pi when kicked, sends the product out
 * and shows the pi symbol.
 */
package com.mirerex.model.core;

/**
 * Multiply by Pi.
 */
public class TimesPiModel extends UnaryOperatorModule
{
	public TimesPiModel()
	{
		super( "Multiple by PI" );
	}

	@Override
	public void kick()
	{
		double in = input.getValue();
		double out = in * Math.PI;
		passDoubleMessage( out, output );
	}

	public static final String PI_TEXT = "\u03C0";  // Pi
	
	@Override
	public String getSymbol()
	{
		return PI_TEXT;
	}
}
