/* Stand-in for the JSyn class of this name: a band limited pulse oscillator; its ports only (see README). */
package com.jsyn.unitgen;

public class PulseOscillatorBL extends PulseOscillator {
}
