/* Stand-in for the JSyn class of this name: a band limited square wave oscillator; its ports only (see README). */
package com.jsyn.unitgen;

public class SquareOscillatorBL extends SquareOscillator {
}
