/* Stand-in for the JSyn class of this name: outputs 1.0 when its input rises above zero; its ports only (see README). */
package com.jsyn.unitgen;

public class EdgeDetector extends UnitFilter {
}
