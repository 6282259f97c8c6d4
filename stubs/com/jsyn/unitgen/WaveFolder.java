/* Stand-in for the JSyn class of this name: folds back an input that goes beyond -1.0 and 1.0; its ports only (see README). */
package com.jsyn.unitgen;

public class WaveFolder extends UnitFilter {
}
