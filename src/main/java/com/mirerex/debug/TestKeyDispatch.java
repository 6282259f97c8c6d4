/*
 * Opens a small window that shows the characters of the keys currently held down. A dispatcher
 * installed on the global keyboard focus manager sees key events before components do and updates
 * the label.
 */
package com.mirerex.debug;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class TestKeyDispatch {

	private JFrame mFrame;
	private JLabel mText;
	/**
	 * Characters of keys pressed and not yet released; auto-repeated presses add nothing to the
	 * set, and the label follows its iteration order.
	 */
	private HashSet<Character> mActiveKeys = new HashSet<Character>();
	
	KeyEventDispatcher keyEventDispatcher = new KeyEventDispatcher() {

		@Override
		public boolean dispatchKeyEvent(KeyEvent e) {
			boolean handled = false;
			System.out.println("dispatchKeyEvent: " + e);
			if(e.getID() == KeyEvent.KEY_PRESSED) {
				mActiveKeys.add(e.getKeyChar());
				updateKeyView();
			} else if(e.getID() == KeyEvent.KEY_RELEASED) {
				mActiveKeys.remove(e.getKeyChar());
				updateKeyView();
			}
			// Returning false lets each logged event continue to its usual target.
			return handled;
		}
		
	};
	
	/** Setup GUI stuff. */
	public void test() {

		mFrame = new JFrame("Test KeyDispatch");
		mFrame.setSize(300, 200);
		mFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		mText = new JLabel("");
		updateKeyView();
		mFrame.getContentPane().add(mText);
		
		mFrame.setVisible(true);
		KeyboardFocusManager
			.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
		
	}

	protected void updateKeyView() {
		String msg = "keys = ";
		for(Character c : mActiveKeys) {
			msg += c;
		}
		mText.setText(msg);
	}

	public static void main(String args[]) {
		new TestKeyDispatch().test();
	}
}
