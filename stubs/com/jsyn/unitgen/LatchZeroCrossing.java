/* Stand-in for the JSyn class of this name: a latch that holds at the next zero crossing; its ports only (see README). */
package com.jsyn.unitgen;

public class LatchZeroCrossing extends Latch {
}
