/*
 * Registers the JSyn module types with the plugin framework and owns the shared synthesizer, mixer
 * and toolbar. addClasses registers hand-written modules and presenters through addModule, and
 * bare JSyn unit generator classes through addJSynUnit. addJSynUnit wraps each class in a
 * JSynModuleInfo that carries the class and a javadoc help page. The synthesizer is created lazily
 * and shared by getMixer, start and stop, so the mixer and toolbar act on the same engine that
 * start and stop drive.
 */
package com.mirerex.model.jsyn;

import com.jsyn.JSyn;
import com.jsyn.Synthesizer;
import com.jsyn.data.FloatSample;
import com.jsyn.data.SegmentedEnvelope;
import com.jsyn.unitgen.Add;
import com.jsyn.unitgen.AsymptoticRamp;
import com.jsyn.unitgen.Compare;
import com.jsyn.unitgen.ContinuousRamp;
import com.jsyn.unitgen.Divide;
import com.jsyn.unitgen.EdgeDetector;
import com.jsyn.unitgen.EnvelopeAttackDecay;
import com.jsyn.unitgen.EnvelopeDAHDSR;
import com.jsyn.unitgen.ExponentialRamp;
import com.jsyn.unitgen.FilterAllPass;
import com.jsyn.unitgen.FilterBandPass;
import com.jsyn.unitgen.FilterBandStop;
import com.jsyn.unitgen.FilterFourPoles;
import com.jsyn.unitgen.FilterHighPass;
import com.jsyn.unitgen.FilterHighShelf;
import com.jsyn.unitgen.FilterLowPass;
import com.jsyn.unitgen.FilterLowShelf;
import com.jsyn.unitgen.FilterPeakingEQ;
import com.jsyn.unitgen.FilterStateVariable;
import com.jsyn.unitgen.FixedRateMonoWriter;
import com.jsyn.unitgen.ImpulseOscillator;
import com.jsyn.unitgen.ImpulseOscillatorBL;
import com.jsyn.unitgen.Latch;
import com.jsyn.unitgen.LatchZeroCrossing;
import com.jsyn.unitgen.LinearRamp;
import com.jsyn.unitgen.Maximum;
import com.jsyn.unitgen.Minimum;
import com.jsyn.unitgen.Multiply;
import com.jsyn.unitgen.MultiplyAdd;
import com.jsyn.unitgen.Pan;
import com.jsyn.unitgen.PeakFollower;
import com.jsyn.unitgen.PhaseShifter;
import com.jsyn.unitgen.PinkNoise;
import com.jsyn.unitgen.PitchDetector;
import com.jsyn.unitgen.PowerOfTwo;
import com.jsyn.unitgen.PulseOscillator;
import com.jsyn.unitgen.PulseOscillatorBL;
import com.jsyn.unitgen.RangeConverter;
import com.jsyn.unitgen.RedNoise;
import com.jsyn.unitgen.SawtoothOscillator;
import com.jsyn.unitgen.SawtoothOscillatorBL;
import com.jsyn.unitgen.SawtoothOscillatorDPW;
import com.jsyn.unitgen.SchmidtTrigger;
import com.jsyn.unitgen.Select;
import com.jsyn.unitgen.SineOscillator;
import com.jsyn.unitgen.SineOscillatorPhaseModulated;
import com.jsyn.unitgen.SquareOscillator;
import com.jsyn.unitgen.SquareOscillatorBL;
import com.jsyn.unitgen.Subtract;
import com.jsyn.unitgen.TriangleOscillator;
import com.jsyn.unitgen.VariableRateMonoReader;
import com.jsyn.unitgen.WaveFolder;
import com.jsyn.unitgen.WhiteNoise;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.ModuleInfo;

import java.util.logging.Logger;

import javax.swing.JToolBar;

public class JSynBundle extends Bundle {
	/**
	 * Base address for JSyn javadoc pages; createJSynHelp appends a class path to it.
	 */
	protected static final String JSYN_JAVADOCS_URL_PREFIX = "http://www.softsynth.com/jsyn/docs/javadocs/";

	private static Logger logger = Logger.getLogger(JSynBundle.class.getName());

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static JSynBundle instance = null;

	/**
	 * Single static synthesizer shared by every caller of getSynthesizer, including the mixer.
	 */
	private static Synthesizer synth;

	// Module groups

	private static String 
		GROUP_ANALYSIS = "analysis",
		GROUP_CONTROL = "control",
		GROUP_DATA = "data",
		GROUP_EFFECTS = "effects",
		GROUP_FILTERS = "filters",
		GROUP_MATH = "math", 
		GROUP_MISC = "misc",
		GROUP_MIXERS = "mixers",
		GROUP_SOURCES = "sources";

	/**
	 * Lazy singleton: the first call constructs the bundle, and later calls return that same
	 * object.
	 */
	public static JSynBundle getInstance() {
		if (instance == null)
			instance = new JSynBundle();
		return instance;
	}

	/**
	 * Created on first use with JSyn's default factory; the mixer, start and stop all obtain it
	 * here.
	 */
	public static Synthesizer getSynthesizer() {
		if (synth == null) {
			synth = JSyn.createSynthesizer();
		}
		return synth;
	}
	
	public String getName() { return "jsyn"; }

	/**
	 * Registration follows the order of the calls below. addModule takes hand-written module or
	 * presenter classes. addJSynUnit takes a bare unit generator class, which JSynModuleInfo later
	 * instantiates and wraps in a GenericUnitModule.
	 */
	public void addClasses() {

		
		// lineOut gets a null group and voice uses the overload without one, unlike the entries
		// below.
		addModule(null, "lineOut", StereoOutModule.class);
		addModule("voice", UnitVoiceModulePresenter.class);

		// Generators
		addJSynUnit(GROUP_SOURCES, "sineOsc", SineOscillator.class);
		addJSynUnit(GROUP_SOURCES, "sineOscPM", SineOscillatorPhaseModulated.class);
		addJSynUnit(GROUP_SOURCES, "sawOsc", SawtoothOscillator.class);
		addJSynUnit(GROUP_SOURCES, "sawOscBL", SawtoothOscillatorBL.class);
		addJSynUnit(GROUP_SOURCES, "sawOsDPW", SawtoothOscillatorDPW.class);
		addJSynUnit(GROUP_SOURCES, "squareOsc", SquareOscillator.class);
		addJSynUnit(GROUP_SOURCES, "squareOscBL", SquareOscillatorBL.class);
		addJSynUnit(GROUP_SOURCES, "triOsc", TriangleOscillator.class);
		addJSynUnit(GROUP_SOURCES, "impulse", ImpulseOscillator.class);
		addJSynUnit(GROUP_SOURCES, "impulseBL", ImpulseOscillatorBL.class);
		addJSynUnit(GROUP_SOURCES, "pulseOsc", PulseOscillator.class);
		addJSynUnit(GROUP_SOURCES, "pulseOscBL", PulseOscillatorBL.class);
		addJSynUnit(GROUP_SOURCES, "whiteNoise", WhiteNoise.class);
		addJSynUnit(GROUP_SOURCES, "redNoise", RedNoise.class);
		addJSynUnit(GROUP_SOURCES, "pinkNoise", PinkNoise.class);
	
		
		// Audio Jacks
		addModule(GROUP_MISC, "notePlayer", NotePlayerModel.class);
		addModule(GROUP_MISC, "aInput", AudioInputJackModule.class);		
		addModule(GROUP_MISC, "aOutput", AudioOutputJackModule.class);		
		addModule(GROUP_MISC, "aInput2", AudioInputJackModule2.class);		
		addModule(GROUP_MISC, "aOutput2", AudioOutputJackModule2.class);		
		// scope is the only registration here that also passes a view class.
		addModule(GROUP_MISC, "scope", AudioScopeModule.class, ScopeModuleView.class);

		
		// Analysis
		addJSynUnit(GROUP_ANALYSIS, "edgeDetector", EdgeDetector.class);
		addJSynUnit(GROUP_ANALYSIS, "peakFollower", PeakFollower.class);
		addJSynUnit(GROUP_ANALYSIS, "pitchDetector", PitchDetector.class);
		addJSynUnit(GROUP_ANALYSIS, "schmidtTrigger", SchmidtTrigger.class);

		// Control
		addJSynUnit(GROUP_CONTROL, "DAHDSR", EnvelopeDAHDSR.class);
		addJSynUnit(GROUP_CONTROL, "envAD", EnvelopeAttackDecay.class);
		addJSynUnit(GROUP_CONTROL, "latch", Latch.class);
		addJSynUnit(GROUP_CONTROL, "latchZC", LatchZeroCrossing.class);
		addJSynUnit(GROUP_CONTROL, "rampLin", LinearRamp.class);
		addJSynUnit(GROUP_CONTROL, "rampCon", ContinuousRamp.class);
		addJSynUnit(GROUP_CONTROL, "rampAsym", AsymptoticRamp.class);
		addJSynUnit(GROUP_CONTROL, "rampExp", ExponentialRamp.class);
		addJSynUnit(GROUP_CONTROL, "select", Select.class);


		// Data
		ModuleInfo info = addModule(GROUP_DATA, "segEnv", SegmentedEnvelopeModulePresenter.class);
		String webpageName = createJSynHelp(SegmentedEnvelope.class);
		info.setupJavaDocHelp(webpageName);

		info =addModule(GROUP_DATA, "sample", FloatSampleModulePresenter.class);
		webpageName = createJSynHelp(FloatSample.class);
		info.setupJavaDocHelp(webpageName);

		addJSynUnit(GROUP_DATA, "monoRdr", VariableRateMonoReader.class);
		addJSynUnit(GROUP_DATA, "monoWtr", FixedRateMonoWriter.class);

		// Math 
		addJSynUnit(GROUP_MATH, "a+", Add.class, "aplus");
		addJSynUnit(GROUP_MATH, "a-", Subtract.class, "aminus");
		addJSynUnit(GROUP_MATH, "a*", Multiply.class,  "atimes");
		addJSynUnit(GROUP_MATH, "a*+", MultiplyAdd.class, "amuladd");
		addJSynUnit(GROUP_MATH, "a/", Divide.class, "adivide");
		addJSynUnit(GROUP_MATH, "a>", Compare.class, "agt");
		addJSynUnit(GROUP_MATH, "aPower2", PowerOfTwo.class);
		addJSynUnit(GROUP_MATH, "aMin", Minimum.class);
		addJSynUnit(GROUP_MATH, "aMax", Maximum.class);
		addJSynUnit(GROUP_MATH, "aRanger", RangeConverter.class);

		// Filters
		addJSynUnit(GROUP_FILTERS, "lowPass", FilterLowPass.class);
		addJSynUnit(GROUP_FILTERS, "bandPass", FilterBandPass.class);
		addJSynUnit(GROUP_FILTERS, "bandStop", FilterBandStop.class);

		addJSynUnit(GROUP_FILTERS, "highPass", FilterHighPass.class);
		addJSynUnit(GROUP_FILTERS, "allPass", FilterAllPass.class);
		addJSynUnit(GROUP_FILTERS, "lowShelf", FilterLowShelf.class);
		addJSynUnit(GROUP_FILTERS, "highShelf", FilterHighShelf.class);
		addJSynUnit(GROUP_FILTERS, "peakingEQ", FilterPeakingEQ.class);
		addJSynUnit(GROUP_FILTERS, "fourPole", FilterFourPoles.class);
		addJSynUnit(GROUP_FILTERS, "stateVar", FilterStateVariable.class);
		addJSynUnit(GROUP_FILTERS, "waveFolder", WaveFolder.class);

		// Effects
		addJSynUnit(GROUP_EFFECTS, "phaseShifter", PhaseShifter.class);		
		addModule(GROUP_EFFECTS, "delay1", Delay1Presenter.class);
		addJSynUnit(GROUP_EFFECTS, "pan", Pan.class);

		// Mixers
		addModule(GROUP_MIXERS, "mix4x1", MixerMono4Presenter.class);
		addModule(GROUP_MIXERS, "mix8x1", MixerMono8Presenter.class);
		addModule(GROUP_MIXERS, "mix4x2", MixerStereo4Presenter.class);
		addModule(GROUP_MIXERS, "mix8x2", MixerStereo8Presenter.class);

	}

	/**
	 * Uses the type as the legal string as well, e.g. "sineOsc" for both.
	 */
	private void addJSynUnit(String group, String type, Class<?> synthClass)
	{
		addJSynUnit(group, type, synthClass, type);
	}

	/**
	 * JSynModuleInfo records the unit class and sets its javadoc help, and the info is registered
	 * before it is returned.
	 */
	private JSynModuleInfo addJSynUnit(String group, String type, Class<?> synthClass, String legalString)
	{
		JSynModuleInfo info;
		info = new JSynModuleInfo(group, type, synthClass, legalString);
		addModuleInfo(info);
		return info;
	}
	
	/**
	 * Rate in Hz handed to the synthesizer on start.
	 */
	private int sampleRate = 44100;

	@Override
	public void start() {
		logger.info("Start JSyn synthesizer using default stereo output at 44100 Hz");
		// Starts the shared synthesizer, creating it first if needed.
		getSynthesizer().start(sampleRate);
	}

	@Override
	public void stop() {
		getSynthesizer().stop();
	}
	
	private JToolBar toolbar;

	@Override
	public JToolBar getToolbar() {
		// Built once, on first request, around the shared mixer; getMixer in turn creates the
		// synthesizer if it doesn't exist yet.
		if (toolbar == null)
			toolbar = new JSynToolBar(getMixer());
		return toolbar;
	}

	/**
	 * Turns the class name into a page path under the javadoc prefix:
	 * com.jsyn.unitgen.SineOscillator becomes the prefix followed by
	 * com/jsyn/unitgen/SineOscillator.html.
	 */
	protected static String createJSynHelp(
			Class<?> moduleClass) {
		String className = moduleClass.getName();
		String classWithSlashes = className.replace('.', '/');
		String webpageName = JSYN_JAVADOCS_URL_PREFIX + classWithSlashes + ".html";
		return webpageName;
	}
	
	/**
	 * Created lazily by getMixer around the shared synthesizer and reused after that.
	 */
	private static JSynMixer mixer;
	
	public static JSynMixer getMixer()
	{
		if(mixer == null)
		{
			mixer = new JSynMixer(getSynthesizer());
		}
		return mixer;
	}

}
