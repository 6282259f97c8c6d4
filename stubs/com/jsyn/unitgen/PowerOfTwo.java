/* Stand-in for the JSyn class of this name: output = 2 to the power of the input; its ports only (see README). */
package com.jsyn.unitgen;

public class PowerOfTwo extends UnitFilter {
}
