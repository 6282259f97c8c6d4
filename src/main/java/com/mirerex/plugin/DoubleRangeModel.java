package com.mirerex.plugin;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Simplified version of BoundedRangeModel that uses double instead
 * of int. This is to avoid round off errors during automation.
 * It is also safer to avoid using int representations of something
 * which is supposed to be a double.
 */
public class DoubleRangeModel {
	private double mMinimum = 0.0;
	private double mValue = 0.0;
	private double mMaximum = 1.0;
	/**
	 * Copy-on-write lets a listener add or remove listeners while notifications are being sent.
	 */
	private CopyOnWriteArrayList<ChangeListener> mListeners = new CopyOnWriteArrayList<ChangeListener>();
	/**
	 * One shared event whose source is always this model, including for listeners added through
	 * the slider model.
	 */
	private ChangeEvent mChangeEvent = new ChangeEvent( this );
	private MyBoundedRangeModel mBoundedRangeModel;
	private boolean mValueIsAdjusting;
	private boolean mExponential;

	public DoubleRangeModel(double value, double minimum, double maximum) {
		this(value, minimum, maximum, false);
	}
	
	/**
	 * The value must lie within minimum..maximum. An exponential range also needs a minimum of
	 * zero or more.
	 */
	public DoubleRangeModel(double value, double minimum, double maximum, boolean exponential) {
		mExponential = exponential;
		if ((value < minimum) || (value > maximum))
			throw new IllegalArgumentException( "invalid range");
		if (exponential && (minimum < 0.0))
			throw new IllegalArgumentException( "invalid exponential range");
		mMinimum = minimum;
		mMaximum = maximum;
		mValue = value;
	}
	
	private static class MyBoundedRangeModel implements BoundedRangeModel {
		private CopyOnWriteArrayList<ChangeListener> mIntegerListeners = new CopyOnWriteArrayList<ChangeListener>();
		private ChangeEvent mChangeEvent = new ChangeEvent( this );
		/**
		 * The slider runs from 0 to this many steps. Example: a range of 0 to 100 gives steps of
		 * 0.00001.
		 */
		private int mResolution = 10_000_000;
		protected DoubleRangeModel mDoubleModel;

		public MyBoundedRangeModel(DoubleRangeModel doubleRangeModel) {
			mDoubleModel = doubleRangeModel;
		}

		protected double sliderToDouble(int sliderValue) {
			// Example: min 0, max 100, slider 5,000,000 gives 50.0. The multiply comes before the
			// divide to keep precision.
			return mDoubleModel.mMinimum + ((mDoubleModel.mMaximum - mDoubleModel.mMinimum) * sliderValue / mResolution);
		}

		protected int doubleToSlider(double dval) {
			// Rounded, so a value set from step n maps back to n although the double arithmetic
			// can land just below it.
			return (int) Math.round((mResolution * (dval - mDoubleModel.mMinimum)) / (mDoubleModel.mMaximum - mDoubleModel.mMinimum));
		}

		@Override
		public int getMinimum() {
			return 0;
		}

		@Override
		public void setMinimum(int newMinimum) {
			throw new IllegalArgumentException( "Cannot change.");	
		}

		@Override
		public int getMaximum() {
			return mResolution;
		}

		@Override
		public void setMaximum(int newMaximum) {
			// This changes only the number of slider steps. The double range is untouched.
			mResolution = newMaximum;
		}

		@Override
		public int getValue() {
			return doubleToSlider(mDoubleModel.mValue);
		}

		@Override
		public void setValue(int newValue) {
			double value = sliderToDouble(newValue);
			// Clipped because slider arithmetic can land slightly outside minimum..maximum.
			double clippedValue = mDoubleModel.clip(value);
			mDoubleModel.setValue(clippedValue);
		}

		@Override
		public void setValueIsAdjusting(boolean b) {
			mDoubleModel.setValueIsAdjusting(b);
		}

		@Override
		public boolean getValueIsAdjusting() {
			return mDoubleModel.getValueIsAdjusting();
		}

		@Override
		public int getExtent() {
			return 0;
		}

		@Override
		public void setExtent(int newExtent) {
			throw new IllegalArgumentException( "Cannot change.");	
		}

		@Override
		public void setRangeProperties(int value, int extent, int min, int max,
				boolean adjusting) {
			throw new IllegalArgumentException( "Cannot change.");
		}

		@Override
		public void addChangeListener(ChangeListener x) {
			// Slider listeners are registered on the double model, so they fire on every value
			// change and not only on slider moves.
			mDoubleModel.addChangeListener(x);
		}

		@Override
		public void removeChangeListener(ChangeListener x) {
			mDoubleModel.removeChangeListener(x);
		}

	}
	
	private static class ExponentialBoundedRangeModel extends MyBoundedRangeModel {
		
		double a = 1.0;
		double b = -1.0;
		double span = 1.0;
		double root = 10.0;
		
		public ExponentialBoundedRangeModel(DoubleRangeModel doubleRangeModel) {
			super(doubleRangeModel);
			updateCoefficients();
		}
		
		/**
		 * The coefficients make x = 0 give the minimum and x = 1 give the maximum. Example: min 0,
		 * max 99 gives a = 11 and b = -11, so x = 0.5 gives about 23.8.
		 */
		private void updateCoefficients() {
			// y = a*(root**(x*span)) + b
			a = (mDoubleModel.mMaximum - mDoubleModel.mMinimum) / (Math.pow(root, span) - 1.0);
			b = mDoubleModel.mMinimum - a;
		}
		
		@Override
		public double sliderToDouble(int sliderValue) {
			// Recomputed on every call because the minimum and maximum can change after
			// construction.
			updateCoefficients();
			double x = sliderValue / (double) getMaximum();
			double y = (a * Math.pow(root, span * x)) + b;
			return y;
		}
		
		@Override
		public int doubleToSlider(double dval) {
			updateCoefficients();
			/* Invert the mapping function given above.
			 * z = (y - b) / a
			 * Let z = (root**(x*span))
			 * span * x = log(z) / log(root)
			 * x = ( log(z) / log(root) ) / span
			 */
			double z = (dval - b) / a;
			double x = Math.log(z) / (span * Math.log(root));
			return (int) Math.round(x * getMaximum());
		}
	}

	/** Get a BoundedRangeModel that can be used with Swing objects where
	 * the slider minimum is converted to the value minimum and the slider
	 * maximum is converted to the value maximum.
	 */
	synchronized BoundedRangeModel getBoundedRangeModel() {
		// Created once on first use. The linear or exponential kind is fixed by the flag given at
		// construction.
		if( mBoundedRangeModel == null ) {
			if( mExponential )
				mBoundedRangeModel = new ExponentialBoundedRangeModel( this );
			else
				mBoundedRangeModel = new MyBoundedRangeModel( this );
		}
		return mBoundedRangeModel;
	}

	/** True if user is in the middle of making a change to the value.
	 */
	public boolean getValueIsAdjusting() {
		return mValueIsAdjusting;
	}

	public void setValueIsAdjusting(boolean b) {
		mValueIsAdjusting = b;	
	}

	public double getMinimum() {
		return mMinimum;
	}
	/**
	 * The current value is not clipped to the new minimum. Listeners fire even if nothing changed.
	 */
	public void setMinimum(double minimum) {
		this.mMinimum = minimum;
		fireChangeListeners();
	}
	public double getValue() {
		return mValue;
	}
	
	public double clip( double value ) {
		if( value < mMinimum ) {
			value = mMinimum;
		} else if ( value > mMaximum ){
			value = mMaximum;
		}
		return value;
	}
	
	public void setValue(double value) {
		double oldValue = mValue;
		mValue = value;
		// Listeners fire only when the value actually differs, by exact double comparison.
		if( value != oldValue ) {
			fireChangeListeners();
		}
	}
	public double getMaximum() {
		return mMaximum;
	}
	public void setMaximum(double maximum) {
		this.mMaximum = maximum;
		fireChangeListeners();
	}
	

	public void addChangeListener(ChangeListener x) {
		mListeners.add( x );
	}


	public void removeChangeListener(ChangeListener x) {
		mListeners.remove( x );
	}
	
	private void fireChangeListeners() {
		// The underlying data has changed so let's fire notifications.
		for( ChangeListener listener: mListeners ) {
			listener.stateChanged(mChangeEvent );
		}
	}


}
