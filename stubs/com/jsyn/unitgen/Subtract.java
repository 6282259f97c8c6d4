/* Stand-in for the JSyn class of this name: output = inputA - inputB; its ports only (see README). */
package com.jsyn.unitgen;

public class Subtract extends UnitBinaryOperator {
}
