/*
 * Builds eight SubtractiveSynthVoice units on the shared synthesizer, sums their outputs into a
 * PassThrough, and exposes that sum as the module's "output" audio jack. A VoiceAllocator over the
 * voices feeds a BasicScoreInstrument driven by a JSynScoreClock. Each kick reads the index, pitch
 * and velocity jacks and turns them into a noteOn or noteOff at the clock's current score time.
 */
package com.mirerex.model.jsyn;

import com.jsyn.Synthesizer;
import com.jsyn.instruments.SubtractiveSynthVoice;
import com.jsyn.unitgen.PassThrough;
import com.jsyn.util.VoiceAllocator;
import com.softsynth.compose.swing.BasicScoreInstrument;
import com.softsynth.math.AudioMath;
import com.softsynth.score.JSynScoreClock;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.MirerexModule;

public class NotePlayerModel extends MirerexModule {
	private InputDoubleJack indexJack;
	private InputDoubleJack pitchJack;
	private InputDoubleJack velocityJack;
	private OutputAudioJack outputJack;

	private Synthesizer synth;
	private PassThrough mixer;
	private BasicScoreInstrument instrument;
	private SubtractiveSynthVoice[] voices;
	private VoiceAllocator allocator;
	/**
	 * Size of the voice pool handed to the allocator.
	 */
	static final int MAX_NOTES = 8;
	private JSynScoreClock clock;

	public NotePlayerModel() {
		super("Play the note.");
		
		indexJack = new InputDoubleJack(this, "index");
		pitchJack = new InputDoubleJack(this, "pitch");
		pitchJack.setValue( 0.0 ); // default to use note index
		velocityJack = new InputDoubleJack(this, "velocity");
		
		indexJack.setKickable(true); // After noteIndex, kick the module so it will process the jack.

		synth = JSynBundle.getSynthesizer();
		// The PassThrough only sums the voices; its output becomes the jack's port.
		synth.add(mixer = new PassThrough());
		
		outputJack = new OutputAudioJack(this, "output", mixer.output);

		// create voices & allocator
		voices = new SubtractiveSynthVoice[MAX_NOTES];
		for (int i = 0; i < MAX_NOTES; i++) {
			SubtractiveSynthVoice voice = new SubtractiveSynthVoice();
			synth.add(voice);
  		voice.getOutput().connect(mixer.input);
			voices[i] = voice;
		}
		allocator = new VoiceAllocator(voices);

		clock = new JSynScoreClock( synth );
		instrument = new BasicScoreInstrument( clock, allocator );
	}

	@Override
	public void kick() {
		// Rounded to the nearest integer, then narrowed to a byte so it can serve as the note
		// identifier.
		byte noteIndex = (byte) Math.round(indexJack.getValue());
		double pitch = pitchJack.getValue();
		// Example: velocity 64 gives amplitude 0.5.
		double amplitude = velocityJack.getValue() / 128.0; // TODO range for velocity??

		System.out.println("notePlayer: noteIndex = " + noteIndex);
		System.out.println("notePlayer: pitch = " + pitch);

		// A pitch of exactly 0.0 means "use the note index as the pitch", so index 60 with pitch 0
		// plays pitch 60.
		if (pitch == 0.0) {
			pitch = (double) noteIndex;
		}
		
		double frequency = AudioMath.pitchToFrequency(pitch);
		System.out.println("notePlayer: frequency = " + frequency);
		System.out.println("notePlayer: amplitude = " + amplitude);

		// the threshold to trigger the event should be configurable
		if (amplitude > 0.00001) {
			instrument.noteOn(noteIndex, frequency, amplitude, clock.getScoreTime());
		} else {
			instrument.noteOff(noteIndex, frequency, amplitude, clock.getScoreTime());
		}
	}
}
