/* Stand-in for the JSyn class of this name: a biquad high shelf filter; its ports only (see README). */
package com.jsyn.unitgen;

public class FilterHighShelf extends FilterBiquadShelf {
}
