/* Stand-in for the JSyn class of this name: a biquad low pass filter; its ports only (see README). */
package com.jsyn.unitgen;

public class FilterLowPass extends FilterBiquadCommon {
}
