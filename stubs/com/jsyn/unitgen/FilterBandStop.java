/* Stand-in for the JSyn class of this name: a biquad band stop filter; its ports only (see README). */
package com.jsyn.unitgen;

public class FilterBandStop extends FilterBiquadCommon {
}
