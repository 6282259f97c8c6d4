/* Stand-in for the JSyn class of this name: a band limited impulse train oscillator; its ports only (see README). */
package com.jsyn.unitgen;

public class ImpulseOscillatorBL extends ImpulseOscillator {
}
