/* Stand-in for the JSyn class of this name: passes its input to its output: a tie point for connections; its ports only (see README). */
package com.jsyn.unitgen;

public class PassThrough extends UnitFilter {
}
