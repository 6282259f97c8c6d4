/*
 * Builds a floating editor for one module view: a name field on top and a column of jack editors
 * below, held in one panel that show places in a non-modal dialog owned by the module's frame. The
 * dialog's position is tracked through its move events, and getBounds reports it relative to the
 * frame's on-screen origin. setBounds stores such a rectangle and, once a dialog exists, converts
 * it back to screen coordinates. Bounds stored before show are applied when show runs; otherwise
 * the dialog opens 20 pixels right of and below the module view.
 */
package com.mirerex.gui.patch;

import com.mirerex.plugin.JTextFieldDirty;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.JackEditor;
import com.mirerex.plugin.MirerexModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ModuleEditor {
	ModuleView moduleView;
	private JPanel fullPanel;
	private JDialog dialog;

	/**
	 * Last dialog position seen by componentMoved; getBounds subtracts the frame's screen origin
	 * from these.
	 */
	protected int mComponentX, mComponentY;

	/**
	 * Frame-relative bounds from the last setBounds call; while null, show places the dialog next
	 * to the module view.
	 */
	private Rectangle mBounds;

	public ModuleEditor(final ModuleView moduleView) {
		this.moduleView = moduleView;

		final MirerexModule module = moduleView.getModule();

		fullPanel = new JPanel();
		fullPanel.setLayout(new BorderLayout());

		fullPanel.add(createNameEditor(), BorderLayout.NORTH);
		fullPanel.add(setupJackEditors(moduleView, module.getJacksToEdit()),
				BorderLayout.CENTER);

		fullPanel.validate();
	};

	public Component setupJackEditors(ModuleView moduleView,
			Jack[] jacksToEdit) {
		JPanel jackPanel = new JPanel();
		jackPanel.setLayout(new GridLayout(0, 1));
		int totalHeight = 0;
		// Jacks whose getEditor returns null get no row; the rest stack in a one-column grid, and
		// their preferred heights are summed so the panel's minimum height fits every row.
		for (Jack jack : jacksToEdit) {
			JackEditor jackEditor;

			jackEditor = jack.getEditor(moduleView.getPresenter());
			if (jackEditor != null) {
				Component component = jackEditor.getComponent();

				totalHeight += component.getPreferredSize().height;

				jackPanel.add(jackEditor.getComponent());
			}
		}
		System.out.println("setupJackEditors, totalHeight = " + totalHeight);

		jackPanel.setMinimumSize(new Dimension(200, 40 * jackPanel
				.getComponentCount()));

		jackPanel.setMinimumSize(new Dimension(200, totalHeight));
		jackPanel.setSize(new Dimension(200, totalHeight));
		return jackPanel;
	}

	public Component createNameEditor() {

		final MirerexModule module = moduleView.getModule();

		final JTextFieldDirty textField = new JTextFieldDirty(module.getName(),
				12);

		// Pressing Enter in the field commits the name: the module is renamed, the view refreshes
		// its label and the presenter is marked dirty.
		textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				MirerexModule module = moduleView.getModule();
				module.getName();
				module.setName(textField.getText());
				moduleView.updateName();
				moduleView.getPresenter().markDirty();
			}

		});

		textField.addFocusListener(new PlayOverrideFocusListener());

		return textField;
	}

	public void show() {
		JFrame frame = moduleView.getFrame();

		// Each call makes a new dialog around the same fullPanel; passing false keeps it non-modal
		// so the patch window stays usable.
		dialog = new JDialog(frame, false);
		// Closing releases the dialog, since the next open builds a new one.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.add(fullPanel);

		// Only the first four resize events push the dialog back up to its minimum size, after
		// which the user may shrink it freely; moves record the position read by getBounds.
		ComponentAdapter adapter = new ComponentAdapter() {
			int counter;

			public void componentResized(ComponentEvent e) {
				if (counter++ < 4) {
					Dimension d = dialog.getSize();
					Dimension minD = dialog.getMinimumSize();
					if (d.width < minD.width)
						d.width = minD.width;
					if (d.height < minD.height)
						d.height = minD.height;
					dialog.setSize(d);
				}
			}

			public void componentMoved(ComponentEvent e) {
				mComponentX = e.getComponent().getLocation().x;

				mComponentY = e.getComponent().getLocation().y;
			}
		};
		dialog.addComponentListener(adapter);

		// pack sizes the dialog from its contents before it is placed; stored bounds take
		// precedence over the default offset from the module view.
		dialog.pack();
		if (mBounds != null)
			setDialogLocationByBounds(mBounds);
		else {
			Point loc = moduleView.getLocationOnScreen();
			dialog.setLocation(loc.x + 20, loc.y + 20);
		}
		dialog.setVisible(true);

	}

	public Component getComponent() {
		return fullPanel;
	}

	public boolean isVisible() {
		if(dialog == null){
			return false;
		}
		return dialog.isVisible();
	}

	public void setVisible(boolean flag) {
		if (dialog != null)
			dialog.setVisible(flag);

	}

	public Rectangle getBounds() {
		// Before the dialog is first shown there is no position of its own, so the stored bounds
		// stand.
		if (dialog == null)
			return mBounds;

		Rectangle bounds = new Rectangle();

		// Example: frame at (100, 50) on screen and dialog moved to (300, 200) give bounds x 200,
		// y 150; setDialogLocationByBounds adds the origin back and returns the dialog to (300,
		// 200).
		bounds.x = mComponentX
				- moduleView.getFrame().getLocationOnScreen().x;
		bounds.y = mComponentY
				- moduleView.getFrame().getLocationOnScreen().y;
		bounds.width = fullPanel.getWidth();
		bounds.height = fullPanel.getHeight();

		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		mBounds = bounds;
		fullPanel.setSize(bounds.width, bounds.height);
		// With no dialog yet, the location waits in mBounds until show.
		if (dialog != null)
			setDialogLocationByBounds(bounds);

	}

	private void setDialogLocationByBounds(Rectangle bounds) {
		int x = bounds.x + moduleView.getFrame().getLocationOnScreen().x;
		int y = bounds.y + moduleView.getFrame().getLocationOnScreen().y;

		dialog.setLocation(x, y);

	}

}
