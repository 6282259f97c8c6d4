/*
 * Extends the numeric jack editor with an ":Add" checkbox that shows and toggles the jack's
 * value-added flag, which lives on the JSyn port.
 */
package com.mirerex.model.jsyn;

import com.mirerex.gui.patch.InputDoubleJackEditor;
import com.mirerex.gui.patch.PlayOverrideFocusListener;
import com.mirerex.plugin.ModulePresenter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class InputAudioJackEditor extends InputDoubleJackEditor {
    private InputAudioJack mInputAudioJack;
	private JCheckBox addCheckbox;
	
	public InputAudioJackEditor(InputAudioJack inputAudioJack,
			ModulePresenter modulePresenter) {
		super(inputAudioJack, modulePresenter);
		mInputAudioJack = inputAudioJack;
		getFieldPanel().add(
			addCheckbox = new JCheckBox(":Add"));
		
		addCheckbox.addFocusListener(new PlayOverrideFocusListener());

		// The initial state is set before the item listener is attached, so it does not write back
		// into the jack.
		addCheckbox.setSelected(mInputAudioJack.isValueAdded());
		addCheckbox.setToolTipText("add this Value to the connected signals");
		addCheckbox.addItemListener( new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) 
			{
				mInputAudioJack.setValueAdded(addCheckbox.isSelected());				
			}

		});
	}

}
