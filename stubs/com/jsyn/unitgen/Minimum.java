/* Stand-in for the JSyn class of this name: output = the lower of inputA and inputB; its ports only (see README). */
package com.jsyn.unitgen;

public class Minimum extends UnitBinaryOperator {
}
