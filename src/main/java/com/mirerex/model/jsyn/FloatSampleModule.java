/*
 * Holds a FloatSample as the module's sequential data, starting with an empty buffer and replacing
 * it with samples read from WAV files. Each time a queue command is sent, the sample's frame rate
 * goes out on the rate jack first. The help text is the original help plus the current file name.
 * saveContents records that file relative to the patch file so a later load can find it again.
 */
package com.mirerex.model.jsyn;

import com.jsyn.data.FloatSample;
import com.jsyn.util.SampleLoader;
import com.jsyn.util.WaveFileWriter;
import com.mirerex.model.MirerexSaver;
import com.mirerex.plugin.OutputDoubleJack;
import com.mirerex.tools.FileTools;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Load, save and playback audio samples using a wrapper for
 * a UnitGenerator that plays back WAV style samples.
 *
 */
public class FloatSampleModule extends SequentialDataModuleBase
{
	FloatSample mSample;
	File mSampleFile;
	String mHelpPrefix;
	
	private OutputDoubleJack mRatePort;
	/**
	 * Frame capacity of the sample created in the constructor; files loaded later bring their own
	 * size.
	 */
	private static final int MAX_FRAMES = 441000;

	public FloatSampleModule()
	{
		super( new FloatSample( MAX_FRAMES ) );
		mSample = (FloatSample) getSequentialData();
		mSample.setNumFrames( MAX_FRAMES ); // use the full capacity
		// Captured before any file is set, so setSampleFile can rebuild the help from it.
		mHelpPrefix = getHelp();
	}
	
	@Override
	protected DataQueueOutputJack initJacks()
	{
		DataQueueOutputJack outJack = super.initJacks();
		mRatePort = new OutputDoubleJack( this, "rate" );
		return( outJack );
	}

	@Override
	protected void sendQueueCommand( int commandCode )
	{
		// The rate is sent ahead of the queue command, so connected modules receive the sample's
		// rate before the command.
		passDoubleMessage( mSample.getFrameRate(), mRatePort );
		super.sendQueueCommand( commandCode );
	}

	void setSampleFile( File sampleFile )
	{
		mSampleFile = sampleFile;
		if( sampleFile == null )
		{
			setHelp( mHelpPrefix );
		} else {
			setHelp( mHelpPrefix + sampleFile.getName() );
		}
	}
	
	File getSampleFile()
	{
		return mSampleFile;
	}
	
	public void loadFromSampleFile( File sampleFile ) throws IOException
	{
		FloatSample sample = SampleLoader.loadFloatSample( sampleFile );
		// On a null result nothing changes. Otherwise the rate jack, file, help and sequential
		// data all switch to the new sample.
		if( sample != null )
		{
			mSample = sample;
			mRatePort.setValue( sample.getFrameRate() );
			setSampleFile( sampleFile );
			setSequentialData( sample );
		}
	}
	
	public void saveToSampleFile() throws IOException
	{
		saveToSampleFile( mSampleFile );
	}

	public void saveToSampleFile( File sampleFile ) throws IOException
	{
		// Writes a 16-bit WAV file at the sample's frame rate, with its channels, covering every
		// frame of the current sample. The file is closed even when a write fails.
		WaveFileWriter writer = new WaveFileWriter( sampleFile );
		writer.setFrameRate( (int) mSample.getFrameRate() );
		writer.setSamplesPerFrame( mSample.getChannelsPerFrame() );
	    writer.setBitsPerSample( 16 );
		// Holds every channel of every frame, for example 2000 floats for 1000 stereo frames.
		float[] frames = new float[ mSample.getNumFrames() * mSample.getChannelsPerFrame() ];
		mSample.read( frames );
		try {
			for( float v : frames ) writer.write( v );
		} finally {
			writer.close();
		}
		setSampleFile( sampleFile );
	}
	
	@Override
	public void saveContents( MirerexSaver saver, boolean topLevel ) throws ParserConfigurationException
	{
		if( getSampleFile() != null )
		{
			saver.beginElement( "sample" );
			String relPath = FileTools.makePathRelative( getSampleFile().getAbsolutePath(), saver.getTargetFile() );
			saver.addAttribute( "file", relPath );
			saver.endElement();
		}
		super.saveContents( saver, topLevel );
	}

	/**
	 * Exported as a plain FloatSample.
	 */
	@Override
	public Class getExportedClass()
	{
		return FloatSample.class;
	}
}
