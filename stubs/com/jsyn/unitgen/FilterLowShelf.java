/* Stand-in for the JSyn class of this name: a biquad low shelf filter; its ports only (see README). */
package com.jsyn.unitgen;

public class FilterLowShelf extends FilterBiquadShelf {
}
