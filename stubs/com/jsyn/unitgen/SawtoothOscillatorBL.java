/* Stand-in for the JSyn class of this name: a band limited sawtooth oscillator; its ports only (see README). */
package com.jsyn.unitgen;

public class SawtoothOscillatorBL extends SawtoothOscillator {
}
