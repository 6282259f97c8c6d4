/*
 * An output jack for double messages that remembers the last value it sent and connects only to
 * input jacks.
 */
package com.mirerex.plugin;

public class OutputDoubleJack extends OutputJack {
	private double mValue;

	public OutputDoubleJack(MirerexModule module, String name) {
		super( module, name, name );
	}
	
    @Override
    public boolean willAccept( Jack candidate ) {
		return super.willAccept( candidate ) && (candidate instanceof InputJack );
    }
	
	public double getValue() {
		return mValue;
	}

	public void setValue(double value) {
		mValue = value;
	}
	
	/** Store the double value then pass the message on. */
	public void passMessage(PatchMessageDouble msg) {
		// Stored before forwarding, so getValue reports the value even when no input is connected
		// or forwarding is blocked.
		this.mValue = msg.getValue();
		super.passMessage(msg);
	}

	@Override
	public String getValueText() {
		return ""+getValue();
	}
	
}
