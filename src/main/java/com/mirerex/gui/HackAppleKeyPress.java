package com.mirerex.gui;

import java.io.IOException;
import java.io.InputStream;

/**
 * @class HackAppleKeyPress
 * 
 * @brief OSX hack to allow key autorepeat (no popups)
 * 
 */
public class HackAppleKeyPress {

    /**
     * Remembers whether press-and-hold was on at start(), so stop() only restores a setting that
     * this object turned off.
     */
    private boolean wasApplePressAndHoldEnabled;


    public HackAppleKeyPress() {}

    public void start() {
        // On anything but macOS the read returns false, so start() and stop() do nothing.
        wasApplePressAndHoldEnabled = isApplePressAndHoldEnabled();
        if (wasApplePressAndHoldEnabled) {
            setApplePressAndHoldEnabled(false);
        }
    }

    public void stop() {
        if (wasApplePressAndHoldEnabled) {
            setApplePressAndHoldEnabled(true);
        }
    }


    /**
     * Read once per class load; every check below searches it for "mac".
     */
    private static String OS = System.getProperty("os.name").toLowerCase();

    /**
     * Mac os-x typically creates a popup menu when you hold down a letter rather
     * than auto-repeat. This reads the current setting.
     * 
     * @return The current value of the setting
     */
    boolean isApplePressAndHoldEnabled() {
        boolean result = false;
        if (OS.indexOf("mac") >= 0) {
            try {
                Process process = Runtime.getRuntime().exec("defaults read -g ApplePressAndHoldEnabled");
                InputStream in = process.getInputStream();
                // Gives the command time to print; if the key is not set nothing arrives and the
                // setting counts as off.
                Thread.sleep(100); // if not present, in.available returns zero
                if (in.available() > 0) {
                    int firstChar = in.read();
                    // The command prints "1" when enabled, so only the first character is checked.
                    if (firstChar == '1') {
                        result = true;
                    }
                }
                // The process is destroyed only when no exception is thrown before this point.
                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        return result;
    }


    /**
     * Mac os-x typically creates a popup menu when you hold down a letter rather
     * than auto-repeat. This can fix it.
     * 
     * @param enabled The new value of the setting
     */
    void setApplePressAndHoldEnabled(boolean enabled) {

        if (OS.indexOf("mac") >= 0) {
            final String cmd = "defaults write -g ApplePressAndHoldEnabled -bool " + (enabled ? "true" : "false");

            try {
                // Runs asynchronously; the call does not wait for the write to finish.
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
