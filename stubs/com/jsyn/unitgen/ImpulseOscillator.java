/* Stand-in for the JSyn class of this name: an impulse train oscillator; its ports only (see README). */
package com.jsyn.unitgen;

public class ImpulseOscillator extends UnitOscillator {
}
