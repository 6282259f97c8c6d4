package com.mirerex.model.music;

import java.beans.ConstructorProperties;

import com.softsynth.math.AudioMath;
import com.softsynth.math.JustRatio;
import com.softsynth.math.PrimeFactors;
import com.softsynth.score.ScoreNote;

/**
 * Scored note that can be dynamically shifted in time or frequency. A note
 * based on another note stores its frequency as a ratio to that note so that
 * it can be quantized to just intervals.
 */
public class DynamicNote extends ScoreNote {
	/**
	 * When basis is set this field is only a cache, recomputed as basis frequency times numerator
	 * over denominator while dirty.
	 */
	private double frequency = 440.0;
	private double time = 0.0;
	/**
	 * Note length in seconds, used instead of the beat duration passed to the superclass.
	 */
	private double onTime = 0.5; // seconds
	private DynamicNote basis = null;
	private int numerator = 1;
	private int denominator = 1;
	private boolean dirty = true;
	/**
	 * Set only while this note is asking its basis for a frequency. Seeing it set again means the
	 * basis chain loops back to this note.
	 */
	private boolean recursing;
	private PrimeFactors primeFactors;
	private PrimeFactors primeFactorsTally;

	/**
	 * Scored note.
	 * 
	 * @param frequency Frequency of the note.
	 */
	@ConstructorProperties({ "frequency" }) // lets XMLEncoder save notes
	public DynamicNote(double frequency)  {
		// 1.0 beat duration is not used. We use onTime instead.
		super(1.0);
		this.frequency  = frequency;
	}

	/**
	 * Scored note based on another note.
	 * 
	 * @param note Note this one is based on.
	 * @param numerator Numerator of the combined note frequency.
	 * @param denominator Denominator of the combined note frequency.
	 */
	public DynamicNote(DynamicNote note, int numerator, int denominator) {
		// 1.0 beat duration is not used. We use onTime instead.
		super(1.0);
		this.numerator = numerator;
		this.denominator = denominator;
		
		// Compute new frequency based on basis.
		this.basis = note;
		markDirty();
		
		// Call updateFrequency to compute frequency.
		updateFrequency();
	}
	
	/**
	 * The ratio stays 1/1, so the note takes exactly the frequency of its basis.
	 */
	public DynamicNote(DynamicNote note) {
		// 1.0 beat duration is not used. We use onTime instead.
		super(1.0);
		// numerator and denominator are 1 by default
		
		// Compute new frequency based on basis.
		this.basis = note;
		
		// Call updateFrequency to compute frequency.
		updateFrequency();
	}	

	public void markDirty() {
		setDirty(true);
	}

	@Deprecated
	public void setDirty(boolean dirty) {
		// Setting dirty drops the cached prime factors, so they are rebuilt from the current
		// numerator and denominator. Clearing it leaves the caches alone.
		if (dirty) {
			// cached value was once dirty
			primeFactors = null;
			primeFactorsTally = null;
		}
		this.dirty = dirty;
	}

	public double getPitch() {
		return AudioMath.frequencyToPitch(getFrequency());
	}

	public void setPitch(double pitch) {
		frequency = AudioMath.pitchToFrequency(pitch);
	}

	public double getFrequency() {
		if (dirty) {
			updateFrequency();
		}
		return frequency;
	}
	
	/**
	 * Compute frequency
	 */
	private void updateFrequency() {
		// The reentered call detaches this note for good. It then keeps its last computed
		// frequency and the chain unwinds.
		if (recursing) {
			// Failsafe in case of a cycle causing recursion.
			basis = null;
		}
		
		if (basis != null) {
			// Recursively compute the basis before using it.
			recursing = true;
			// The product is formed in double before dividing, so 3/2 is not truncated. Example:
			// basis 440 Hz with 3/2 gives 660 Hz.
			frequency = basis.getFrequency() * numerator / denominator;
			recursing = false;
		}
		dirty = false;
	}

	public DynamicNote getBasis() {
		return basis;
	}

	public void setBasis(DynamicNote basis) {
		this.basis = basis;
		markDirty();
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	@Override
	public double getOnTime() {
		return onTime;
	}

	public void setOnTime(double onTime) {
		this.onTime = onTime;
	}

	public void quantize() {
		quantizePitch();
		quantizeTime();
	}

	public void quantizeTime() {
		// Set time to nearest multiple of 1/4
		int quarters = (int) Math.round(getTime() * 4);
		setTime(quarters * 0.25);
	}

	public void quantizePitch() {
		
		if (basis == null) {
			// Use equal temperament
			// Note: a value of 0.5 is quantized to 1.
			int semitone = (int) Math.round(getPitch());
			setPitch(semitone);
		} else {
			// Use pure intervals based on the ratio to the basis

			double ratio = getFrequency() / basis.getFrequency();

			JustRatio justRatio =  Intonation.getInstance().createJustRatio(ratio);

			ratio = justRatio.getValue();

			numerator = (int) justRatio.numerator;
			denominator = (int) justRatio.denominator;
			// The frequency is recomputed from the just ratio, replacing the measured one.
			updateFrequency();
			
			// Was computed from frequency so must be marked dirty.
			markDirty();

		}
		
	}

	public int getNumerator() {
		return numerator;
	}

	public void setNumerator(int numerator) {
		this.numerator = numerator;
		markDirty();
	}

	public int getDenominator() {
		return denominator;
	}

	public void setDenominator(int denominator) {
		this.denominator = denominator;
		markDirty();
	}

	/**
	 * Order by time
	 */
	public int compareTo(DynamicNote other) {
		return Double.compare(getTime(), other.getTime());
	}
	
	@Override
	public String toString() {
		return "DynamicNote: " + numerator + "/" + denominator + " at T=" + getTime();
	}

	/** Represent the ratio as products of primes raised to powers.
	 *  Positive powers are in the numerator, negative in the denominator.
	 */
	public PrimeFactors getPrimeFactors() {
		if (primeFactors == null) {
			primeFactors = new PrimeFactors(numerator, denominator); 
		}
		return primeFactors;
	}


	/**
	 * The powers are summed along the whole basis chain, so the tally describes this note's ratio
	 * to the root note. The result stays cached until this note is marked dirty.
	 */
	public PrimeFactors getPrimeFactorsTally() {
		if (primeFactorsTally == null) {
			if (basis == null) {
				primeFactorsTally = getPrimeFactors();
			}
			else {
				PrimeFactors parentsTally = basis.getPrimeFactorsTally();
				primeFactorsTally = parentsTally.add(getPrimeFactors());
			}
		}
		return primeFactorsTally;
	}
}
