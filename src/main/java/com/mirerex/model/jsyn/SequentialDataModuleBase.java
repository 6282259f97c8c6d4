package com.mirerex.model.jsyn;

import com.jsyn.data.SequentialDataCommon;
import com.softsynth.util.IndentingWriter;
import com.mirerex.plugin.InputActionJack;
import com.mirerex.plugin.Jack;

import java.util.Iterator;

/**
 * Base model class for modules that send commands to the audio device thread.
 */
public abstract class SequentialDataModuleBase extends JSynExportableModule {
	final protected DataQueueOutputJack output;
	/**
	 * Null when built through the description constructor until setSequentialData is called.
	 */
	private SequentialDataCommon mSequentialData; // could be
																// SegmentedEnvelope
																// or
																// VariableRateData
	boolean immediate = true;

	public SequentialDataModuleBase(SequentialDataCommon sequentialData) {
		super();
		this.mSequentialData = sequentialData;
		this.output = initJacks();
	}

	public SequentialDataModuleBase(String description) {
		super(description);
		this.output = initJacks();
	}

	/**
	 * The action jacks are not stored here; each is created with this module as its owner.
	 */
	protected DataQueueOutputJack initJacks() {
		new InputActionJack(this, "on", "queue ON portion") {
			@Override
			public void execute() {
				queueOn();
			}
		};
		new InputActionJack(this, "off", "queue OFF portion") {
			@Override
			public void execute() {
				queueOff();
			}
		};
		new InputActionJack(this, "queue", "queue all of the data") {
			@Override
			public void execute() {
				sendQueueCommand(2);
			}
		};
		return new DataQueueOutputJack(this, "output", "sequential data");
	}

	public SequentialDataCommon getSequentialData() {
		return mSequentialData;
	}

	public void setSequentialData(SequentialDataCommon sequentialData) {
		this.mSequentialData = sequentialData;
	}

	// queue the ON portion of the data
	protected void queueOn() {
		sendQueueCommand(0);
	}

	// queue the OFF portion of the data
	protected void queueOff() {
		sendQueueCommand(1);
	}


	/**
	 * @return the immediate
	 */
	public boolean isImmediate() {
		return immediate;
	}

	/**
	 * @param immediate
	 *            the immediate to set
	 */
	public void setImmediate(boolean immediate) {
		this.immediate = immediate;
	}

	/**
	 * Send a command to the model on the audio device thread
	 * 
	 * @see PatchMessageQueueCommand
	 */
	protected void sendQueueCommand(int commandCode) {
		// Command codes: 0 is the ON portion, 1 the OFF portion, 2 all of the data.
		PatchMessageQueueCommand command;
		command = new PatchMessageQueueCommand(mSequentialData, commandCode);
		// The flag is read at send time, so later calls to setImmediate do not change commands
		// already sent.
		command.setImmediate(immediate);
		output.passMessage(command);
	}

	/**
	 * Start the note, then queue the ON portion of the data.
	 */
	@Override
	public void noteOn(double frequency, double amplitude) {
		super.noteOn(frequency, amplitude);
		// The note starts before ON is queued. noteOff mirrors this by queueing OFF before the
		// parent's noteOff.
		queueOn();
	}

	/**
	 * Queue output OFF transition.
	 * 
	 * @see #noteOn
	 */
	@Override
	public void noteOff() {
		queueOff();
		super.noteOff();
	}

	protected void exportQueueToConnected(IndentingWriter writer,
			String queueCommand, String arguments) {
		Iterator<Jack> it = output.getConnected();
		while (it.hasNext()) {
			// Every connected jack must be a DataQueueInputJack, or the cast throws.
			DataQueueInputJack connected = (DataQueueInputJack) it.next();
			String ownerName = connected.getModule().getExportedObjectName();
			// For example, this emits "filt.dataQueue.queueOn( env, timeStamp);".
			writer.println(ownerName + ".dataQueue." + queueCommand + "( "
					+ getExportedObjectName() + arguments + ");");
		}
	}

}
