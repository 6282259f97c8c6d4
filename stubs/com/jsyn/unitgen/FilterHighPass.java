/* Stand-in for the JSyn class of this name: a biquad high pass filter; its ports only (see README). */
package com.jsyn.unitgen;

public class FilterHighPass extends FilterBiquadCommon {
}
