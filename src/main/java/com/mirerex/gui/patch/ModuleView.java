/*
 * Base panel for one module on a patch: subclasses supply the header and jack components, while
 * this class wires them into the patch editor, a header popup menu and the module's model.
 * setPresenter binds the view to a presenter and its module and must come before setup, which
 * reads the presenter while building the menu. setup builds once until invalidateSetup, triggered
 * when the module gains or loses jacks, clears the panel and asks the patch editor to rebuild. By
 * default the panel has no layout manager, so jack boxes are placed by coordinates; save and load
 * keep the panel's bounds.
 */
package com.mirerex.gui.patch;

import com.mirerex.model.MirerexEngine;
import com.mirerex.model.MirerexLoader;
import com.mirerex.model.MirerexSaver;
import com.mirerex.plugin.EngineController;
import com.mirerex.plugin.InputJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.Loadable;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.Saveable;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.MirerexModuleListener;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.w3c.dom.Element;

public abstract class ModuleView extends JPanel implements Saveable, Loadable {
	/**
	 * Jack connectors are 8 by 8 pixels; makeVerticalJackBoxes subtracts half of that to center
	 * each box on its point.
	 */
	protected static final int JACK_HEIGHT = 8;

	protected static final int JACK_WIDTH = 8;

	private PatchEditor patchEditor;
	private MirerexModule module;
	private boolean selected;

	private JComponent header;
	/**
	 * Both borders are 4 pixels wide and the unselected one is fully transparent, so selecting a
	 * module changes its color without moving its contents.
	 */
	private static Border notSelectedBorder = BorderFactory.createLineBorder(
			new Color(0, 0, 0, 0), 4);

	private static Border selectedBorder = BorderFactory.createLineBorder(
			PatchGlobals.getSelectedColor(),
			4);

	private EngineController engine;

	/**
	 * Makes setup build components only once; invalidateSetup clears it so the next setup rebuilds
	 * from scratch.
	 */
	private boolean setupComplete = false;
	private JPopupMenu headerMenu;

	private HashSet<Jack> jacks = new HashSet<Jack>();

	private ModulePresenter presenter;

	/**
	 * Leaves the presenter unset; setPresenter must be called before setup.
	 */
	public ModuleView() {
		setFocusable(true);
	}

	public ModuleView(ModulePresenter presenter) {
		setPresenter(presenter);
	}

	void addJack(Jack jack) {
		jacks.add(jack);
	}

	void removeJack(Jack jack) {
		jacks.remove(jack);
	}

	boolean containsJack(Jack jack) {
		return jacks.contains(jack);
	}

	public void setup(PatchEditor patchEditor, EngineController engine) {
		// patchEditor is stored first so components that makeHeader and makeJacks add through
		// addComponent receive the patch box mouse listeners.
		if(!setupComplete){
			this.patchEditor = patchEditor;
			this.engine = engine;
			setLayout(makeLayout());
			updateSelectedBorder();
			setBackground(PatchGlobals.getModuleBackground());
			// The menu is built before the header exists and attached afterwards, because
			// finishHeaderMenu adds its listener to the component makeHeader returns.
			startHeaderMenu();
			header = makeHeader();
			finishHeaderMenu();
			makeJacks();
			setupComplete = true;
		}
	}

	private void startHeaderMenu() {
		headerMenu = new JPopupMenu();

		{
			JMenuItem menuItem = new JMenuItem("Edit...");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					presenter.showJackEditor();
				}
			});
			menuItem.setEnabled(isEditable());
			headerMenu.add(menuItem);
		}

		{
			JMenuItem menuItem = new JMenuItem("Doc...");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					presenter.getInfo().getDocumentation().show();
				}
			});
			// Doc and Help are disabled when the presenter's info has no such document, so their
			// listeners only run when it exists.
			menuItem.setEnabled(presenter.getInfo().getDocumentation() != null);
			headerMenu.add(menuItem);
		}
		{
			JMenuItem menuItem = new JMenuItem("Help...");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					presenter.getInfo().getHelp().show();
				}
			});
			menuItem.setEnabled(presenter.getInfo().getHelp() != null);
			headerMenu.add(menuItem);
		}

		{
			JMenuItem menuItem = new JMenuItem("Reset");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					presenter.reset();
				}
			});
			menuItem.setEnabled(presenter.isResettable());
			headerMenu.add(menuItem);
		}
		{
			JMenuItem menuItem = new JMenuItem("Delete");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Deletion is sent through the engine singleton with this view's presenter
					// rather than removing the panel here.
					MirerexEngine.getInstance().sendDeleteModule(presenter);
				}
			});
			headerMenu.add(menuItem);
		}
	}

	private boolean isEditable() {
		return true;
	}

	private void finishHeaderMenu() {
		MouseListener popupListener = new PopupListener();
		header.addMouseListener(popupListener);

	}

	/**
	 * The popup trigger is checked on both press and release because which event carries it
	 * depends on the platform; a click count above one opens the presenter's main editor.
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				headerMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() > 1) {
				presenter.showMainEditor();
			}
		}
	}

	/*
	 * This is used to create the layout for the top-level module panel
	 */
	public LayoutManager makeLayout() {
		// A null layout means absolute positioning, which the setLocation and setSize calls on
		// jack and header boxes rely on; subclasses may return a manager instead.
		return null;
	}

	/*
	 * This has to be implemented by every module to make its own header
	 */
	public abstract JComponent makeHeader();

	/*
	 * This has to be implemented by every module to make its own jacks
	 */
	public abstract void makeJacks();

	public PatchEditor getPatchEditor() {
		return patchEditor;
	}

	public MirerexModule getModule() {
		return module;
	}

	public void setModule(MirerexModule module) {
		this.module = module;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean b) {
		// XOR is true only when the value changes, so repeating the same value repaints nothing.
		// Before setup patchEditor is null and only the flag changes; setup then applies the
		// matching border.
		boolean changed = b ^ selected;
		this.selected = b;

		if (changed) {
			if (patchEditor != null) {
				updateSelectedBorder();
				patchEditor.repaint();
			}
		}
	}

	private void updateSelectedBorder() {
		if (selected)
			setBorder(selectedBorder);
		else
			setBorder(notSelectedBorder);
	}

	public void addComponent(JComponent comp) {
		addComponent(comp, null, -1);
	}

	public void addComponent(JComponent comp, Object constraints) {
		addComponent(comp, constraints, -1);
	}

	/**
	 * Every overload ends here; an index of -1 appends, as in Container.add.
	 */
	public void addComponent(JComponent comp, Object constraints, int index) {
		setupPatchComponent(comp);
		add(comp, constraints, index);
	}

	/**
	 * Components added while patchEditor is still null get no patch box listeners.
	 */
	public void setupPatchComponent(JComponent comp) {
		if (patchEditor != null) {
			comp.addMouseListener(patchEditor.getPatchBox());
			comp.addMouseMotionListener(patchEditor.getPatchBox());
		}
	}

	protected void setHeader(JComponent header) {
		this.header = header;

	}

	protected JComponent getHeader() {
		return header;
	}

	public void edit() {
		// By default does nothing
	}

	/**
	 * Setting all four sizes to 8 by 8 keeps a layout manager from stretching the connector.
	 */
	static class JackConnector extends JPanel {
		final static Color color = new Color(50, 50, 60);

		JackConnector() {
			Dimension d = new Dimension(JACK_WIDTH, JACK_HEIGHT);
			setSize(d);
			setMinimumSize(d);
			setPreferredSize(d);
			setMaximumSize(d);
			setBackground(color);
		}
	}

	/**
	 * The JackPartner is built around the connector with this view's presenter and is not kept by
	 * the view.
	 */
	protected JPanel createJackBox(Jack jack) {
		JackConnector comp = new JackConnector();
		new JackPartner(comp, getPresenter(), jack);
		return comp;
	}

	protected JPanel createJackBox(Jack jack, int x, int y) {
		JPanel comp = createJackBox(jack);
		comp.setLocation(x, y);
		return comp;
	}

	protected void addJackBox(Jack jack, int x, int y) {
		JPanel comp = createJackBox(jack, x, y);

		addComponent(comp);
	}

	protected HeaderBox createHeaderBox() {
		HeaderBox header = new HeaderBox();
		new ModulePartner(header, getPresenter());
		return header;
	}

	public ModulePresenter getPresenter() {
		return presenter;
	}

	/**
	 * Each call adds another listener to the module. Jack additions and removals are passed to
	 * invokeLater so the panel is torn down on the Swing event thread.
	 */
	public void setPresenter(ModulePresenter presenter) {
		this.presenter = presenter;
		setModule(presenter.getModule());

		module.addModuleListener(new MirerexModuleListener() {
			public void jackAdded(MirerexModule mirerexModule, Jack jack) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						invalidateSetup();
					}
				});
			}

			public void jackRemoved(MirerexModule mirerexModule, Jack jack) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						invalidateSetup();
					}
				});
			}
		});
	}

	/**
	 * Invoked when jacks are added to or removed from the module
	 */
	protected void invalidateSetup() {
		// Clearing the flag lets the next setup rebuild the menu, header and jacks, and removeAll
		// drops the old components; with no patch editor no rebuild is requested.
		setupComplete = false;
		jacks.clear();
		removeAll();		
		if(patchEditor != null)
			patchEditor.invokeRebuild();
	}

	/**
	 * Example: height 100 with insets of 4 on each side gives a 10 by 92 strip at (4, 4) down the
	 * left edge.
	 */
	protected HeaderBox createLeftHeaderBox(int height) {
		HeaderBox header = createHeaderBox();
		Insets insets = getInsets();
		header.setSize(10, height - insets.top - insets.bottom);
		header.setLocation(insets.left, insets.top);
		return header;
	}

	/**
	 * Example: width 100 with insets of 4 on each side gives a 92 by 10 strip at (4, 4) across the
	 * top.
	 */
	protected HeaderBox createTopHeaderBox(int width) {
		HeaderBox header = createHeaderBox();
		Insets insets = getInsets();
		header.setSize(width - insets.left - insets.right, 10);
		header.setLocation(insets.left, insets.top);
		return header;
	}

	/**
	 * Connectable jacks only: inputs go on the left edge x and outputs at x + width - JACK_WIDTH,
	 * each centered in its equal share of span, in the order getJacks returns them.
	 */
	public void makeVerticalJackBoxes(int x, int y, int width, int span) {
		int numInputs = getModule().getConnectableInputJackCount();
		int numOutputs = getModule().getConnectableOutputJackCount();

		int inputIndex = 0;
		int outputIndex = 0;
		for (Jack jack : getModule().getJacks()) {
			if (jack.isConnectable()) {
				int yj;
				if (jack instanceof InputJack) {
					// Example: two inputs, y 0, span 80: centers at 1*80/4 = 20 and 3*80/4 = 60,
					// so boxes start at 16 and 56.
					yj = y + (inputIndex * 2 + 1) * span / (2 * numInputs);
					yj -= 4; // center the jack on its point
					addJackBox(jack, x, yj);
					inputIndex++;
				} else {
					yj = y + (outputIndex * 2 + 1) * span / (2 * numOutputs);
					yj -= 4; // center the jack on its point
					addJackBox(jack, x + width - JACK_WIDTH, yj);
					outputIndex++;
				}
			}
		}
	}

	/**
	 * Starts 10 pixels below the top inset, under a 10-pixel top header box, and spans the inner
	 * height that remains.
	 */
	protected void makeVerticalJackBoxes() {
		Insets insets = getInsets();
		makeVerticalJackBoxes(insets.left, insets.top + 10, getWidth()	- insets.left- insets.right, getHeight() - insets.top	- insets.bottom- 10);
	}

	public EngineController getEngineController() {
		return engine;
	}

	/**
	 * Saves the panel's location within its parent together with its current size.
	 */
	public void save(MirerexSaver saver, boolean topLevel) {
		Rectangle bounds = new Rectangle();
		bounds.x = getLocation().x;
		bounds.y = getLocation().y;
		bounds.width = getWidth();
		bounds.height = getHeight();
		saver.saveBounds(bounds);
	}

	public void load(MirerexLoader loader, Element moduleElement) {
		Rectangle bounds = loader.loadBounds(moduleElement);
		if (bounds != null) {
			setSize(new Dimension(bounds.width, bounds.height));

			// Sizes from the file are kept as they are; only the position is shifted by the
			// loader's offsets before setXY.
			bounds.x += loader.getOffsetX();
			bounds.y += loader.getOffsetY();

			setXY(bounds.x, bounds.y);
		}

	}

	/**
	 * Walks up the parents to the first JFrame; returns null when the view is not inside one.
	 */
	public JFrame getFrame() {
		Container parent = getParent();
		while (parent != null) {
			if (parent instanceof JFrame)
				return (JFrame) parent;
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * Invoked after the name of the MirerexModule object has changed
	 */
	public void updateName() {
		// should be overridden to update the displayed name
	}

	/**
	 * Calls JPanel's setLocation directly, so any override of setLocation in a subclass is
	 * bypassed.
	 */
	public void setXY(int x, int y) {
		super.setLocation(x, y);
		
	}

}
