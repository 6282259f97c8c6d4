/* Stand-in for the JSyn class of this name: a square wave oscillator; its ports only (see README). */
package com.jsyn.unitgen;

public class SquareOscillator extends UnitOscillator {
}
