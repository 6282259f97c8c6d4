package com.mirerex.model.core;

import com.mirerex.gui.patch.FaderModuleView;
import com.mirerex.gui.patch.KickModuleView;
import com.mirerex.gui.patch.TextValueModuleView;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.ModuleInfo;

/**
 * Registers the core modules: patches and their jacks, kicks, values, math and routing.
 */
public class CoreBundle extends Bundle {
	private static CoreBundle instance = null;

	// Module groups

	private static String
		GROUP_CONTROL = "control",
		GROUP_JACKS = "jacks",
		GROUP_MATH = "math",
		GROUP_ROUTING = "routing",
		GROUP_VALUES = "values";

	/** Number of outputs of the modulo and sequence modules. */
	private static final int ROUTING_LENGTH = 4;

	/** A modulo module with a fixed number of outputs, made through its no-argument constructor. */
	public static class FixedModuloModule extends ModuloModule {
		public FixedModuloModule() {
			super(ROUTING_LENGTH);
		}
	}

	/** A sequence module with a fixed number of outputs, made through its no-argument constructor. */
	public static class FixedSequenceModule extends SequenceModule {
		public FixedSequenceModule() {
			super(ROUTING_LENGTH);
		}
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static CoreBundle getInstance() {
		if (instance == null)
			instance = new CoreBundle();
		return instance;
	}

	@Override
	public String getName() {
		return "core";
	}

	@Override
	public void addClasses() {
		// Patches are registered with no group.
		addModule("patch", PatchModulePresenter.class);

		// Control
		addModule(GROUP_CONTROL, "kick", KickModule.class, KickModuleView.class);
		addModule(GROUP_CONTROL, "loadKick", LoadKickModule.class, KickModuleView.class);
		addModule(GROUP_CONTROL, "keyMatch", KeyMatchModulePresenter.class);

		// Values: one value module behind three views.
		addModule(GROUP_VALUES, "fader", DoubleValueModule.class, FaderModuleView.class);
		addModule(GROUP_VALUES, "knob", DoubleValueModule.class, KnobModuleView.class);
		addModule(GROUP_VALUES, "textValue", DoubleValueModule.class, TextValueModuleView.class);
		addModule(GROUP_VALUES, "show", ShowModule.class, ShowModuleView.class);

		// Math
		addModuleInfo(new ModuleInfo(GROUP_MATH, "+", AddModule.class, null, "plus"));
		addModule(GROUP_MATH, "compare", CompareModule.class);
		addModule(GROUP_MATH, "round", RoundModule.class);
		addModule(GROUP_MATH, "sine", SineModule.class);
		addModule(GROUP_MATH, "timesPi", TimesPiModel.class);

		// Routing
		addModule(GROUP_ROUTING, "modulo", FixedModuloModule.class);
		addModule(GROUP_ROUTING, "sequence", FixedSequenceModule.class);

		// Jacks on the outside of the patch
		addModule(GROUP_JACKS, "input", InputJackModule.class);
		addModule(GROUP_JACKS, "output", OutputJackModule.class);
	}

}
