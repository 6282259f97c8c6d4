/*
 * Rounds each kicked input value to the nearest whole number and sends the result out as a double.
 */
package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.MirerexModule;

public class RoundModule extends MirerexModule
{
    private InputDoubleJack input;
    private OutputDoubleJack output;

    public RoundModule()
    {
        super("Round to nearest int");

        input = new InputDoubleJack(this, "in");
        input.setKickable( true );
        output = new OutputDoubleJack(this, "out");
    }

    @Override
    public void kick()
    {
        input.getLastMessage();
        double x = input.getValue();

        // Math.round gives a long that is widened back to double, and halves round up, so 2.5
        // gives 3 and -2.5 gives -2.
        double f = Math.round(x);
        passDoubleMessage( f, output );
    }
}
