/*
 * Input jack whose double value, minimum and maximum live in a DoubleRangeModel. That model also
 * supplies the Swing BoundedRangeModel used by editors and fires the change listeners. An incoming
 * PatchMessageDouble is stored with setValue before the message goes on to InputJack, and state is
 * saved and loaded as min, max and value attributes. setKickableIfOtherNotConnected swaps ordinary
 * kicking for a listener that kicks the module on changes only while another jack has no
 * connections.
 */
package com.mirerex.plugin;

import com.jsyn.util.NumericOutput;
import com.mirerex.gui.patch.InputDoubleJackEditor;
import com.mirerex.model.MirerexSaver;
import com.mirerex.model.XMLDOMLoader;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Element;

public class InputDoubleJack extends InputJack
{

	private static final double DEFAULT_MIN = 0.0;
	private static final double DEFAULT_MAX = 100.0;
	private DoubleRangeModel mDoubleModel;
	private boolean mCopyConnectionEnabled = true;
	private ChangeListener mPreviousKickListener;
	
	public InputDoubleJack(MirerexModule module, String name)
	{
		this(module, name, false);
	}
	
	public InputDoubleJack(MirerexModule module, String name, boolean exponential)
	{
		// The value starts at the minimum 0.0 within 0 to 100, so the model's range check passes.
		this(module, name, new DoubleRangeModel(DEFAULT_MIN, DEFAULT_MIN, DEFAULT_MAX, exponential));
	}
	
	public InputDoubleJack(MirerexModule module, String name, DoubleRangeModel model)
	{
		super(module, name,  "");
		mDoubleModel = model;
	}

	@Override
	public void loadContents(Element jackElement) 
	{
		// Min and max are set before value. setValue does not clip, so a saved value outside the
		// saved range is stored unchanged.
		setMin( XMLDOMLoader.parseDoubleAttribute( jackElement, "min" ));
		setMax( XMLDOMLoader.parseDoubleAttribute( jackElement, "max" ));
		setValue( XMLDOMLoader.parseDoubleAttribute( jackElement, "value" ));
	}
	
	@Override
	public void save(MirerexSaver saver) 
	{
		saver.beginElement( "jack" );
		saveAttributes( saver );
		saver.endElement();
	}
	
	public void saveAttributes(MirerexSaver saver) 
	{
		// Only min, max and value are read back in loadContents.
		saver.addAttribute( "name", "" + name );
		saver.addAttribute( "min", "" + getMin() );
		saver.addAttribute( "max", "" + getMax() );
		saver.addAttribute( "value", "" + getValue() );
	}
	
	@Override
	public void passMessage(PatchMessage msg) 
	{
		// Messages that are not doubles skip the value update but still reach the superclass.
		if( msg instanceof PatchMessageDouble ) 
		{
			double v = ((PatchMessageDouble)msg).getValue();
			// Note this fires the change listeners.
			setValue(v);
		}   
		super.passMessage(msg);
	}

	@Override
	public boolean willAccept(Jack other) 
	{
		if( other instanceof OutputJack ) 
		{
			OutputJack otherOutputJack = (OutputJack) other;
			// Only output jacks can connect, and only when the base checks pass and
			// detectRecursion reports false.
			if( super.willAccept(other) && !detectRecursion(otherOutputJack) ) {
				return true;
			} else {
				return false;
			}
		} 
		else {
			return false;
		}	
	}
	
	public void addChangeListener( ChangeListener listener ) {
		mDoubleModel.addChangeListener( listener );	
	}
	
	public void removeChangeListener( ChangeListener listener ) {
		mDoubleModel.removeChangeListener( listener );		
	}


	public double getValue()
	{
		return mDoubleModel.getValue();
	}
	
	/**
	 * Does not clip, and listeners fire only when the new value differs from the old one.
	 */
	public void setValue( double d ) 
	{
		mDoubleModel.setValue( d );
	}
	
	/**
	 * With range 0 to 100, d = 150 stores 100 and d = -5 stores 0.
	 */
	public void clipAndSetValue( double d ) 
	{
		if( d < getMin() ) 
		{
			d = getMin();
		}
		else if( d > getMax())
		{
			d = getMax();
		}
		mDoubleModel.setValue( d );
	}
	
	public double getMin()
	{
		return mDoubleModel.getMinimum();
	}
	
	/**
	 * Fires listeners even when unchanged and does not re-clip the current value; setMax behaves
	 * the same way.
	 */
	public void setMin( double min ) 
	{
		mDoubleModel.setMinimum( min );
	}
	
	public double getMax()
	{
		return mDoubleModel.getMaximum();
	}
	
	public void setMax( double max ) 
	{
		mDoubleModel.setMaximum( max );
	}
	

	
	public BoundedRangeModel getBoundedRangeModel()
	{
		return mDoubleModel.getBoundedRangeModel();
	}
	
	public DoubleRangeModel getDoubleRangeModel()
	{
		return mDoubleModel;
	}


	
 
	@Override
	public String getValueText() {
		return NumericOutput.doubleToString(getValue(), 1, 4);
	}

	@Override
	public JackEditor getEditor(ModulePresenter modulePresenter) {
		
		return new InputDoubleJackEditor(this, modulePresenter);
	}
	
	/** If true then input will be a copy of any output connected to it.
     *  Initially true.
     * @param b
     */
    public void setCopyConnectionEnabled(boolean b){
    	this.mCopyConnectionEnabled = b;
    }
    
    /**
     * @return true if copying enabled.
     */
    public boolean isCopyConnectionEnabled()
    {
    	return mCopyConnectionEnabled;
    }

	public void setKickableIfOtherNotConnected(final InputJack other) 
	{
		// Plain kicking is turned off, so kicks come only from the listener added below.
		setKickable( false );
		final EngineController engine = getModule().getEngine();
		BoundedRangeModel rangeModel = getBoundedRangeModel();
		
		// Removing the previous listener keeps repeated calls from stacking listeners that would
		// each send a kick.
		if( mPreviousKickListener != null ) {
			rangeModel.removeChangeListener( mPreviousKickListener );
		}
		
		ChangeListener kickListener = new ChangeListener() {	
			@Override
			public void stateChanged(ChangeEvent arg0) {
				// Checked at every change, so connecting other later stops the kicks without
				// re-registering.
				if( other.getConnectedCount() == 0 ) {
					engine.sendKickModule( InputDoubleJack.this.getModule() );
				}
			}
		};
		
		// The bounded model forwards this to the DoubleRangeModel, so value, min and max changes
		// from any source all trigger it.
		rangeModel.addChangeListener( kickListener );
		mPreviousKickListener = kickListener;
	}

}
