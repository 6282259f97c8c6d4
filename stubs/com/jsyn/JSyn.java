/* Stand-in for the JSyn class of this name: makes a synthesizer (see README). */
package com.jsyn;

import com.jsyn.engine.SynthesisEngine;

public class JSyn {

	public static Synthesizer createSynthesizer() {
		return new SynthesisEngine();
	}
}
