/* Stand-in for the JSyn interface of this name: something that plays notes (see README). */
package com.jsyn.unitgen;

import com.softsynth.shared.time.TimeStamp;

public interface UnitVoice extends UnitSource {
	void noteOn(double frequency, double amplitude, TimeStamp timeStamp);

	void noteOff(TimeStamp timeStamp);
}
