/* Stand-in for the JSyn class of this name: output = 1.0 when inputA > inputB, else 0.0; its ports only (see README). */
package com.jsyn.unitgen;

public class Compare extends UnitBinaryOperator {
}
