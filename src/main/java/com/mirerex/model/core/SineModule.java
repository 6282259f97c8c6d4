/*
 * Sends the sine of each kicked input, taken as radians, to the output.
 */
package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.MirerexModule;

public class SineModule extends MirerexModule
{
    private InputDoubleJack input;
    private OutputDoubleJack output;

    public SineModule()
    {
        super("Sine of radians input");

        input = new InputDoubleJack(this, "in");
        input.setKickable( true );
        output = new OutputDoubleJack(this, "out");
    }

    @Override
    public void kick()
    {
        input.getLastMessage();
        double x = input.getValue();

        // For example, pi/2 gives 1 and 0 gives 0, while an infinite or NaN input gives NaN.
        double f = Math.sin(x);
        passDoubleMessage( f, output );
    }
}
