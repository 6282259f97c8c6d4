/*
 * Routes each kicked message to the next output in turn, and goes back to the first output after
 * the last one.
 */
package com.mirerex.model.core;

import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.PatchMessage;

/** Pass one incoming message to cycle through the outputs.
 *
 */
public class SequenceModule extends OneInMultiOutModule
{
    private int counter;

    public SequenceModule(int length)
    {
        super("Send message to outputs in sequence.", length);
    }

    @Override
    public void kick()
    {
        PatchMessage msg = input.getLastMessage();
        OutputDoubleJack output = outputs[counter];
        outputSingleActive( msg, output );
        counter++;
        // Wrap so counter stays below length; with length 3 the outputs used run 0, 1, 2, 0 and so
        // on.
        if( counter >= length ) counter = 0;
    }
}
