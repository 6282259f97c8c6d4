/*
 * Base class for engine tests that starts the shared engine before each test and stops it after.
 * Each test works in the engine's first top patch, emptied in setUp. The helpers queue a command
 * on the engine, then drain the queue so its effect is visible when the helper returns.
 */
package com.mirerex.model;

import static org.junit.Assert.assertTrue;

import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.ModulePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The engine started for each test with a cleared top patch, and the sends the module tests share.
 */
public abstract class EngineTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The engine is a singleton, so every test and subclass drives the same instance, restarted
	 * per test.
	 */
	protected final MirerexEngine engine = MirerexEngine.getInstance();
	protected PatchModulePresenter topPatch;

	@Before
	public void setUp() {
		engine.start();
		topPatch = engine.getTopPatches()[0];
		// Clearing leaves an empty patch, whatever an earlier test left in this shared top patch.
		topPatch.clear();
	}

	@After
	public void tearDown() {
		// The GUI service is reset before stopping, so a service set by one test does not reach
		// the next.
		engine.setGUIService(null);
		engine.stop();
	}

	protected void drain() throws Exception {
		// Fails the test unless draining, with a limit of 1000, returns more than zero, so every
		// send followed by drain must have queued something.
		assertTrue(engine.drainCommandQueue(1000) > 0);
	}

	/** Adds a module of the given type to the patch and returns its presenter. */
	protected ModulePresenter add(Bundle bundle, PatchModulePresenter patch, String type) throws Exception {
		engine.sendAddModule(bundle, patch, type);
		drain();
		ModulePresenter[] presenters = patch.getPresenters();
		// The new presenter is taken as the last one in the patch, which relies on additions being
		// appended.
		return presenters[presenters.length - 1];
	}

	protected ModulePresenter add(Bundle bundle, String type) throws Exception {
		return add(bundle, topPatch, type);
	}

	protected void connect(MirerexModule from, String output, MirerexModule to, String input) throws Exception {
		engine.sendConnectJacks(from.getJackByName(output), to.getJackByName(input));
		drain();
	}

	protected void send(MirerexModule module, String input, double value) throws Exception {
		engine.sendPatchMessageDouble(module.getJackByName(input), value);
		drain();
	}
}
