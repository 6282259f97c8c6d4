/*
 * Tests module creation and message flow against the singleton engine, which is started before and
 * stopped after every test. The creation tests ask a bundle for a module by type name and check
 * that the presenter, view and module exist and that the module reports the requested type.
 * testSimpleAdd queues two module additions, waits for the command queue to drain, wires a fader
 * into an adder and checks the sum.
 */
package com.mirerex.model.core;

import com.mirerex.model.MirerexEngine;
import com.mirerex.model.jsyn.JSynBundle;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.InputJack;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.plugin.PatchMessageDouble;
import com.mirerex.plugin.MirerexModule;

import junit.framework.TestCase;

public class TestModules extends TestCase {
	private MirerexEngine engine;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		engine = MirerexEngine.getInstance();
		engine.start();
	}

	@Override
	protected void tearDown() throws Exception {
		engine.stop();
		super.tearDown();
	}

	public void testCompareModule()
	{
		CoreBundle bundle = CoreBundle.getInstance();
		checkModuleDetails( bundle, "compare" );
	}

	private void checkModuleDetails(Bundle bundle, String type)
	{
		ModulePresenter presenter = bundle.createModule(type, null);
		assertTrue("Check presenter", presenter != null);
		
		assertTrue("Check view ", presenter.getView() != null);
		
		assertTrue("Check module", presenter.getModule() != null);
		MirerexModule module = presenter.getModule();
		assertEquals("module type", type, module.getType() );
	}
	
	public void testFaderModule()
	{
		CoreBundle bundle = CoreBundle.getInstance();
		checkModuleDetails( bundle, "fader" );
	}
	
	public void testJSynLineOut()
	{
		JSynBundle bundle = JSynBundle.getInstance();
		checkModuleDetails( bundle, "lineOut" );
	}
	
	public void testSimpleAdd()
	{
		PatchModulePresenter topPatch = engine.getTopPatches()[0];
		// add modules
		engine.sendAddModule( CoreBundle.getInstance(), topPatch, "fader" );
		engine.sendAddModule( CoreBundle.getInstance(), topPatch, "+" );
		drainCommandQueue( 1000 );
		
		MirerexModule [] modules = topPatch.getPatchModule().getModules();
		// Expects the top patch to hold nothing but these two new modules.
		assertEquals( "two modules", 2, modules.length );
		
		DoubleValueModule fader = null;
		AddModule addModel = null;
		for( MirerexModule module: modules )
		{
			if( module instanceof DoubleValueModule )
				fader = (DoubleValueModule) module;
			if( module instanceof AddModule )
				addModel = (AddModule) module;
		}
		
		// Jacks are looked up by name and cast, so the casts expect the fader's in and out to be
		// double jacks.
		InputDoubleJack inputDoubleJack = (InputDoubleJack)fader.getJackByName("in");
		assertTrue( "Got in jack", inputDoubleJack != null );
		InputJack inputFire = (InputJack)fader.getJackByName("kick");
		assertTrue( "Got kick jack", inputFire != null );
		OutputDoubleJack faderOut = (OutputDoubleJack)fader.getJackByName("out");
		InputJack addA = (InputJack)addModel.getJackByName("A");
		InputDoubleJack addB = (InputDoubleJack)addModel.getJackByName("B");
		OutputDoubleJack sumOut = (OutputDoubleJack)addModel.getJackByName("out");
		// connect fader output to adder input A
		faderOut.connect( addA);
		
		// send messages
		PatchMessageDouble message = new PatchMessageDouble( 23.0 );
		inputDoubleJack.passMessage( message );
		assertTrue( "Check setter of the fader",  Math.round( inputDoubleJack.getValue() ) == 23L );
		
		message = new PatchMessageDouble( 100.0 );
		addB.passMessage( message );
		assertTrue( "Check B of AddModel",  Math.round( addB.getValue() ) == 100L );
		
		message = new PatchMessageDouble( 0.0 );
		// Kicking the fader sends its value 23 into A. The adder's output is then expected to be
		// 23 + 100 = 123, compared after rounding.
		inputFire.passMessage( message );
		double sum = sumOut.getValue();
		System.out.println("sum = " + sum );
		assertTrue( "Check output of AddModel = " + sum,  Math.round( sumOut.getValue() ) == 123L );
		
	}

	private void drainCommandQueue(long msec) {
		// Stays -1 if the wait is interrupted, so the assertion below fails in that case.
		long timeout = -1;
		try {
			timeout = engine.drainCommandQueue( msec );
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Any non-positive result fails the test.
		assertTrue( "Check drain timeout = " + timeout, timeout > 0 );
	}

}
