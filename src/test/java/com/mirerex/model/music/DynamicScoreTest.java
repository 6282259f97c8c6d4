package com.mirerex.model.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;


import org.junit.Test;

import com.jsyn.JSyn;
import com.jsyn.Synthesizer;
import com.jsyn.ports.UnitOutputPort;
import com.jsyn.unitgen.UnitVoice;
import com.jsyn.util.VoiceAllocator;
import com.softsynth.math.AudioMath;
import com.softsynth.score.JSynScoreClock;
import com.softsynth.score.Score;
import com.softsynth.score.ScorePlayer;
import com.softsynth.shared.time.TimeStamp;

/**
 * The jobs of the score program on its own classes: quantizing, saving and opening, and playing.
 */
public class DynamicScoreTest {
	private final Synthesizer synth = JSyn.createSynthesizer();
	private final Score score = new Score();
	private final DynamicTrack track = new DynamicTrack();
	/** Frequency and start time of each note the voices were given. */
	private final List<String> played = new ArrayList<String>();

	/** The score program's starting notes, played on voices that note what they are given. */
	public DynamicScoreTest() {
		score.add(track);
		DynamicNote note = new DynamicNote(AudioMath.pitchToFrequency(60));
		track.add(note);
		double[][] ratiosAndTimes = { { 3, 2, 1.0 }, { 5, 4, 2.0 }, { 4, 5, 2.0 }, { 4, 5, 2.0 } };
		for (double[] ratioAndTime : ratiosAndTimes) {
			track.add(note = new DynamicNote(note, (int) ratioAndTime[0], (int) ratioAndTime[1]));
			note.setTime(ratioAndTime[2]);
		}
		UnitVoice voice = new UnitVoice() {
			public void noteOn(double frequency, double amplitude, TimeStamp timeStamp) {
				played.add(Math.round(frequency) + "Hz@" + timeStamp.getTime());
			}

			public void noteOff(TimeStamp timeStamp) {
			}

			public UnitOutputPort getOutput() {
				return null;
			}
		};
		JSynScoreClock clock = new JSynScoreClock(synth);
		track.setInstrument(new DynamicScoreInstrument(clock, new VoiceAllocator(new UnitVoice[] { voice, voice })));
	}

	@Test
	public void quantizeMovesTimeToQuartersAndPitchToSemitoneOrJustRatio() {
		DynamicNote root = track.getNotes().get(0);
		DynamicNote fifth = track.getNotes().get(1);
		root.setTime(1.13);
		root.setPitch(60.4);
		fifth.setPitch(67.3);
		root.quantize();
		fifth.quantize();
		assertEquals(1.25, root.getTime(), 0.0);
		assertEquals(60.0, root.getPitch(), 1.0E-9);
		assertEquals("3/2", fifth.getNumerator() + "/" + fifth.getDenominator());
		assertEquals(root.getFrequency() * 1.5, fifth.getFrequency(), 1.0E-9);

		// A new basis moves the note and its prime factor tally with it.
		fifth.getPrimeFactorsTally();
		fifth.setBasis(new DynamicNote(new DynamicNote(300.0), 5, 4));
		assertEquals(300.0 * 5 / 4 * 3 / 2, fifth.getFrequency(), 1.0E-9);
		assertEquals("2^-3 * 3^1 * 5^1", fifth.getPrimeFactorsTally().toString());
	}

	@Test
	public void savedScoreOpensWithTimesRatiosAndBases() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out);
		encoder.writeObject(score);
		encoder.close();
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(out.toByteArray()));
		List<DynamicNote> opened = ((DynamicTrack) ((Score) decoder.readObject()).getElements().get(0)).getNotes();
		decoder.close();
		assertEquals(track.getNotes().toString(), opened.toString());
		for (int i = 1; i < opened.size(); i++) {
			assertSame(opened.get(i - 1), opened.get(i).getBasis());
			assertEquals(track.getNotes().get(i).getFrequency(), opened.get(i).getFrequency(), 1.0E-9);
		}
	}

	@Test
	public void selectionPlaysInTimeOrderThroughTheInstrument() throws InterruptedException {
		// As the program sets it up for a selection from beat 1 to beat 2, at 0.5 seconds a beat,
		// with every note due already.
		ScorePlayer player = new ScorePlayer(() -> 100.0);
		player.setChaseUntil(0.5);
		player.setStopAfter(1.0);
		player.play(score, 0.0);
		assertEquals("[392Hz@0.5, 491Hz@1.0, 392Hz@1.0, 314Hz@1.0]", played.toString());
	}
}
