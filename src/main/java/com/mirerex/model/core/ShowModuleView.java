/*
 * Keeps the box for the "set" jack showing the latest value, by listening for changes on that jack
 * and redrawing only while its patch frame is on top.
 */
package com.mirerex.model.core;

import com.mirerex.gui.patch.GenericModuleView;
import com.mirerex.gui.patch.JackInABox;
import com.mirerex.gui.patch.PatchFrame;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.ModulePresenter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ShowModuleView extends GenericModuleView
{
    private InputDoubleJack setJack;
    private JackInABox setComp;

    public ShowModuleView()
    {
    }

    public ShowModuleView(ModulePresenter presenter)
    {
        super( presenter );
    }

    @Override
    public void makeJacks()
    {
        super.makeJacks();
        
        // This runs after super.makeJacks, so the jack and its view already exist; the casts need
        // "set" to be an InputDoubleJack drawn by a JackInABox.
        setJack = (InputDoubleJack)(getModule().getJackByName( "set" ));

        setComp = (JackInABox)getJackView(setJack);
        setJack.addChangeListener( new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent event)
            {
                updateDisplay();
            }
        });
        // Called once here so the current value shows before any change arrives.
        updateDisplay();
    }

    private void updateDisplay()
    {
        if( PatchFrame.isOnTop(this) ) setComp.showValue();
    }

}
