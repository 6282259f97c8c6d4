/*
 * Makes a checkbox into a hold-to-play switch: a dispatcher registered with the current
 * KeyboardFocusManager selects the box while CapsLock is held and clears it on release, whatever
 * component has focus. While the box is selected and the override flag is off, unmodified letter
 * and digit key events go to the play-key listeners and are consumed.
 */
package com.mirerex.gui;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

/**
 * @class KeyDispatchOnCapsLock
 * 
 * @brief Let play keys be turned on with CapsLock alone
 * 
 */

public class KeyDispatchOnCapsLock extends JCheckBox {

    private static final String TEXT_BASE = "Play Keys (CapsLock)";

    private ArrayList<KeyListener> playKeyListeners = new ArrayList<>();
    private boolean override;

    public KeyDispatchOnCapsLock() {
        super(TEXT_BASE);

        /*
         * KeyboardFocusManager is used to trap CapsLock values regardless of which
         * component has focus.
         */
        KeyEventDispatcher keyEventDispatcher = new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                // CapsLock toggles the play keys
                boolean handled = false;

                // The override wins over the checkbox, so a caller can silence play keys even
                // while CapsLock is held.
                boolean enabled = (!override) && (isSelected());



                if (e.getKeyCode() == KeyEvent.VK_CAPS_LOCK) {

                    if (e.getID() == KeyEvent.KEY_PRESSED) {
                        setSelected(true);
                    } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                        setSelected(false);
                    }

                    handled = true;
                } else if (enabled) {
                    char ch = e.getKeyChar();
                    int mods = e.getModifiers();

                    // A zero modifier mask rejects any event with Shift, Ctrl, Alt or Meta down,
                    // so Shift+A, for example, is not forwarded and reaches the focused component
                    // as usual.
                    if (mods == 0 && Character.isLetterOrDigit(ch)) {
                        // distribute the letters
                        firePlayKeyListeners(e);
                        handled = true;
                    }
                }

                if (handled) {
                    e.consume();
                }

                // Returning true tells the focus manager the event is handled, so the focused
                // component never sees CapsLock or forwarded play keys.
                return handled;
            }
        };

        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
    }

    public void addPlayKeyListener(KeyListener l) {
        playKeyListeners.add(l);
    }

    public void removePlayKeyListener(KeyListener l) {
        playKeyListeners.remove(l);
    }

    /**
     * Every listener gets the same event object, routed to the method matching its ID; events with
     * any other ID reach no listener.
     */
    private void firePlayKeyListeners(KeyEvent e) {
        for (KeyListener l : playKeyListeners) {

            if (e.getID() == KeyEvent.KEY_PRESSED) {
                l.keyPressed(e);
            } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                l.keyReleased(e);
            } else if (e.getID() == KeyEvent.KEY_TYPED) {
                l.keyTyped(e);
            }
        }
    }

    public void setPlayKeysOverride(boolean b) {
        override = b;

    }
}
