/*
 * Holds one kickable input whose default text is its own current value, so the value appears on
 * the jack; kick does no work.
 */
package com.mirerex.model.core;

import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.MirerexModule;

/** Display the input.
 *
 */
public class ShowModule extends MirerexModule
{
    private InputDoubleJack inputSet;

    public ShowModule()
    {
        super("Display input value.");

        // getDefaultText is overridden so the jack displays its current value text.
        inputSet = new InputDoubleJack(this, "set")
        {
            @Override
            public String getDefaultText()
            {
                return getValueText();
            }
        };
        inputSet.setKickable( true );
        inputSet.setMin( -1000000 );
        inputSet.setMax( 1000000 );
    }

    /**
     * There is nothing to compute or pass on, because the value is shown through the jack's text.
     */
    @Override
    public void kick()
    {
    }
}
