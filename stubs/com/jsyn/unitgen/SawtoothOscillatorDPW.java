/* Stand-in for the JSyn class of this name: a sawtooth oscillator of few aliases; its ports only (see README). */
package com.jsyn.unitgen;

public class SawtoothOscillatorDPW extends SawtoothOscillator {
}
