/* Stand-in for the JSyn class of this name: a triangle wave oscillator; its ports only (see README). */
package com.jsyn.unitgen;

public class TriangleOscillator extends UnitOscillator {
}
