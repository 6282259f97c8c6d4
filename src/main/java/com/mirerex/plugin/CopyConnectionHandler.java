package com.mirerex.plugin;

/**
 * {@link ConnectionHandler} that will cause a specified InputDoubleJack 
 * to mirror whatever is connected to it.
 */
public class CopyConnectionHandler implements ConnectionHandler {
	private InputDoubleJack target;

	public CopyConnectionHandler(InputDoubleJack target) {
		this.target = target;
	}
	
	@Override
	public void connectedTo(OutputJack output, InputJack input) {
		// The copy happens only on the output's first connection and never while a patch is
		// loading. That way the range and value restored for target are not overwritten.
		if ((output.getConnectedCount() == 1) && (input instanceof InputDoubleJack) && 
				!MirerexPluginServices.getInstance().isLoading() &&
				target.isCopyConnectionEnabled()){
			InputDoubleJack inputDoubleJack = (InputDoubleJack) input;
			// The other end's min, max and value are copied onto target. Each setter fires
			// target's change listeners.
			target.setMin(inputDoubleJack.getMin());
			target.setMax(inputDoubleJack.getMax());
			target.setValue(inputDoubleJack.getValue());
		}
	}
}
