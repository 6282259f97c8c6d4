/* Stand-in for the JSyn class of this name: a biquad band pass filter; its ports only (see README). */
package com.jsyn.unitgen;

public class FilterBandPass extends FilterBiquadCommon {
}
