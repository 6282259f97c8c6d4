/* Stand-in for the JSyn class of this name: a frame that runs an applet (see README). */
package com.jsyn.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * Shows an applet in a window: test() runs init and start, closing the window runs stop and
 * destroy and ends the program.
 */
public class JAppletFrame extends JFrame {
	private final JApplet applet;

	public JAppletFrame(String title, final JApplet applet) {
		super(title);
		this.applet = applet;
		add(applet);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
	}

	public void test() {
		applet.init();
		applet.start();
		validate();
	}
}
