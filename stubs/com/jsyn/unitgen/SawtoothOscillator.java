/* Stand-in for the JSyn class of this name: a sawtooth oscillator; its ports only (see README). */
package com.jsyn.unitgen;

public class SawtoothOscillator extends UnitOscillator {
}
