/*
 * Checks that a patch keeps its modules through a save and load round trip. Each test starts the
 * MirerexEngine singleton and stops it afterward. The test clears the first top patch and adds two
 * modules through the engine's command queue. It then saves the patch to in-memory XML, clears it,
 * and loads the bytes back, expecting two modules each time. The queue is drained after queued
 * changes, before sizes are checked.
 */
package com.mirerex.model;

import com.mirerex.model.core.CoreBundle;
import com.mirerex.model.core.PatchModule;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.plugin.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamResult;

import junit.framework.TestCase;

/**
 * Test saving and loading a patch.
 *
 */
public class TestSaveLoad extends TestCase {
	private MirerexEngine engine;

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

	public void testSimplePatch() {
		try {
			PatchModulePresenter topPatch = engine.getTopPatches()[0];
			PatchModule topPatchModule = topPatch.getPatchModule();
			topPatchModule.clear();
			drainCommandQueue(200);
			assertEquals("Start empty", 0, topPatchModule.size());
			
			setupSimplePatch(topPatch);
			checkSimplePatch(topPatch);
			
			// save
			ByteArrayOutputStream outByteStream = savePatch(topPatch);
			// verify
			checkSimplePatch(topPatch);

			topPatchModule.clear();
			assertEquals("Start empty", 0, topPatchModule.size());
			
			// get XML
			byte[] bytes = outByteStream.toByteArray();
			// The XML is decoded with the platform default charset only for printing; the load
			// uses the raw bytes.
			String xmlText = new String(bytes);
			System.out.println("XML = " + xmlText);
			
			ByteArrayInputStream inByteStream = new ByteArrayInputStream(bytes);
			loadPatch(inByteStream, topPatch);
			
			checkSimplePatch(topPatch);
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	private void checkSimplePatch(PatchModulePresenter topPatch) { 
		assertEquals("Patch size ", 2, topPatch.getPatchModule().size());
	}

	private void loadPatch(ByteArrayInputStream inByteStream,
			PatchModulePresenter topPatch) {
		// Load
		try {
			// A load failure is printed rather than thrown, so it shows up only when a later
			// assertion fails.
			MirerexLoader loader = topPatch.createMirerexLoader();
			loader.parse(inByteStream);
		
			topPatch.loadTopPatch(loader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		drainCommandQueue(200);
	}

	private ByteArrayOutputStream savePatch(PatchModulePresenter topPatch)
			throws ParserConfigurationException {
		// Save
		MirerexSaver saver = topPatch.createMirerexSaver();
		topPatch.saveTop( saver );
		saver.print();
		ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
		StreamResult outStream = new StreamResult( outByteStream );
		saver.render(outStream);
		return outByteStream;
	}

	private void setupSimplePatch(PatchModulePresenter topPatch) {
		Bundle basic = CoreBundle.getInstance();
			// The core bundle types "+" and "kick" supply the two modules that checkSimplePatch
			// expects.
			engine.sendAddModule( basic, topPatch, "+" );
			engine.sendAddModule( basic, topPatch, "kick" );
		
		drainCommandQueue(200);
	}

	/**
	 * Waits up to msec milliseconds for queued commands. The assertion fails unless the engine
	 * reports positive time left, which includes an interrupted wait that leaves remainingTime at
	 * -1.
	 */
	private void drainCommandQueue(long msec) {
		long remainingTime = -1;
		try {
			remainingTime = engine.drainCommandQueue(msec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		assertTrue("Check drain timeout = " + remainingTime, (remainingTime > 0));
	}

}
