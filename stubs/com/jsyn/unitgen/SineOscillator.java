/* Stand-in for the JSyn class of this name: a sine wave oscillator; its ports only (see README). */
package com.jsyn.unitgen;

public class SineOscillator extends UnitOscillator {
}
