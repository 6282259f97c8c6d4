/*
 * On each kick, routes the input's last message to one output chosen from the input value.
 */
package com.mirerex.model.core;

import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.PatchMessage;

public class ModuloModule extends OneInMultiOutModule {

    public ModuloModule(int length) {
        super("Route message to output selected by input modulo " + length, length);
    }

    @Override
    public void kick() {
        PatchMessage message = input.getLastMessage();
            // The magnitude is truncated, then taken modulo the count: with 4 outputs, an input of
            // -6.7 gives 6, so the message goes to out2.
            int index = (int) Math.abs(input.getValue()) % length;
            OutputDoubleJack output = outputs[index];
             outputSingleActive(message, output);
    }
}
