/* Stand-in for the JSyn class of this name: output = the higher of inputA and inputB; its ports only (see README). */
package com.jsyn.unitgen;

public class Maximum extends UnitBinaryOperator {
}
