/*
 * Holds module views on a free-layout panel and turns mouse gestures into patch edits. A press
 * sets dragState: a rubber-band selection on the background, a moving outline of the selected
 * modules, a wire from an output jack, a wire lifted off a connected input, or a value adjustment
 * on an unconnected double input. mouseDragged dispatches on that state, and mouseReleased
 * finishes it and returns to idle. drawPatchConnections draws every wire and replaces
 * connectionPicker with one that has recorded each segment. mouseMoved and background presses
 * hit-test against that last recorded geometry, to highlight or cut a wire. Modules are added by a
 * drop, and connections are made or cut, through requests sent to MirerexEngine.
 */
package com.mirerex.gui.patch;

import com.mirerex.model.MirerexEngine;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.InputActionJack;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.InputJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.ModulePresenter;
import com.mirerex.plugin.OutputJack;
import com.mirerex.plugin.MirerexModule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

/**
 * Hold MirerexModules and allow them to be moved around and connected.
 *
 */
public class PatchBox extends JPanel implements MouseListener, MouseMotionListener, KeyListener
{
	/**
	 * Gesture states held in dragState: DRAG_RECT moves the selection outline, DRAG_LINE draws a
	 * wire, DRAG_SELECT rubber-bands a selection and DRAG_ADJUST changes a jack value; DRAG_IDLE
	 * means no gesture is running.
	 */
	private static final int DRAG_IDLE = 0;
	private static final int DRAG_RECT = 1;
	private static final int DRAG_LINE = 2;
	private static final int DRAG_SELECT = 3;
	private static final int DRAG_ADJUST = 4;

	public final static Color COLOR_MODULE_SELECTED = Color.RED;
	public final static Color COLOR_CONNECTION_NORMAL = Color.BLACK;
	public final static Color COLOR_CONNECTION_SELECTED = Color.ORANGE;

	/**
	 * Kept in step with the Swing children by addModule, removeModule and removeAll.
	 * CopyOnWriteArrayList iterators work on a snapshot, so a module added or removed during a
	 * loop over the list raises no ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<ModuleView> moduleViews = new CopyOnWriteArrayList<ModuleView>();

	private PatchModulePresenter patchModulePresenter;
	private RubberBander rubberBand;

	/**
	 * The meaning depends on the gesture. For a selection it is the anchor corner in panel
	 * coordinates. For a wire it is the pressed component's origin relative to the panel. For an
	 * adjustment it is the press point inside the jack component.
	 */
	private int startX, startY;
	/**
	 * Set by startDragging; clipDragged* subtract it from the mouse position to get the outline's
	 * new corner.
	 */
	private int offsetX, offsetY;
	/**
	 * targetJack is set by mouseEntered only when both jacks accept each other, and cleared by
	 * mouseExited; sourceJack is the wire's output end, set by startConnecting.
	 */
	private Jack targetJack = null;
	private Jack sourceJack = null;
	private int dragState = DRAG_IDLE;
	/**
	 * draggingRect is the selection's union at drag start, and null when no move is running.
	 * tempPanelRect is a snapshot of the panel bounds whose width and height limit the move.
	 */
	private Rectangle draggingRect = null;
	private Rectangle tempPanelRect = null;
	private PatchFrame patchFrame;
	private boolean debug = false;
	private ConnectionPicker connectionPicker;
	private Logger logger = Logger.getLogger(PatchBox.class.getName());

	/**
	 * Only MODE_CUT is tested, by mousePressed, where a click on a wire disconnects it; the panel
	 * starts in cut mode.
	 */
	static final int MODE_RUN = 0;
	static final int MODE_CUT = 1;
	static final int MODE_EDIT = 2;

	private int mode = MODE_CUT;
	/**
	 * Shared counter giving each panel a distinct index, used only in debug and error messages.
	 */
	private static int nextIndex = 0;
	private int index;
	/**
	 * mousePressed throws when this is false.
	 */
	private boolean alive = true;
	/**
	 * The connection currently highlighted by mouseMoved, compared by identity with the picker's
	 * latest pick.
	 */
	private Object mLastPickedSource;
	private Object mLastPickedDestination;

	// Careful to initialize Color prior to constructing a PatchBox.
	private static final Color COLOR_BACKGROUND = new Color(250, 245, 240);

	/** Support for adjusting a double value onscreen using the mouse. */
	private InputDoubleJack mAdjustingJack;
	/**
	 * The jack component whose text shows the value being adjusted; non-null only while in
	 * DRAG_ADJUST.
	 */
	private JackInABox mAdjustingComponent;
	/**
	 * The previous mouse y, so each drag event applies only the movement since the last one.
	 */
	private int lastY;

	/**
	 * Create a window that holds Synthona modules.
	 */
	public PatchBox(PatchModulePresenter patchModulePresenter, PatchFrame patchFrame)
	{
		// The presenter is marked dirty after every move, connect or cut, and is the target of
		// module-add requests.
		this.patchModulePresenter = patchModulePresenter;
		this.patchFrame = patchFrame;
		index = nextIndex++;

		// With no layout manager, each module view keeps the position set through setXY or at
		// creation.
		setLayout(null);
		setBackground(COLOR_BACKGROUND);

		rubberBand = new RubberBander();

		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		setFocusable(true);
		requestFocusInWindow();

		// Also receive key events from the glass pane.
		Component glassPane = patchFrame.getRootPane().getGlassPane();
		// Key events can then reach the listener while the glass pane has focus; all three key
		// handlers are empty.
		glassPane.addKeyListener(this);

		// Lets strings dragged from the module tree be dropped here to create modules.
		setTransferHandler(new DropFromTreeHandler());

	}

	String getTagName()
	{
		// Constant tag name for this panel type.
		return "patchModule";
	}

	/**
	 * Accepts only drops of string data that ModulePickerTree.isValidDrop approves, and turns a
	 * drop into an add-module request at the drop point.
	 */
	class DropFromTreeHandler extends TransferHandler
	{

		@Override
		public boolean canImport(TransferSupport info)
		{
			if (!info.isDrop())
			{
				return false;
			}
			if (!info.isDataFlavorSupported(DataFlavor.stringFlavor))
			{
				return false;
			}
			Transferable t = info.getTransferable();
			String data;
			try
			{
				// Any failure to extract the string rejects the drop instead of letting the
				// exception escape.
				data = (String) t.getTransferData(DataFlavor.stringFlavor);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
			return ModulePickerTree.isValidDrop(data);
		}

		@Override
		public boolean importData(TransferSupport info)
		{
			if (!canImport(info))
			{
				return false;
			}
			Transferable t = info.getTransferable();
			String data;
			try
			{
				data = (String) t.getTransferData(DataFlavor.stringFlavor);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}

			// The string is comma-separated; field 1 names the bundle and field 2 the module type,
			// and field 0 is not used here.
			String[] values = data.split(",");
			String bundleName = values[1];
			String moduleType = values[2];

			DropLocation loc = info.getDropLocation();
			// The drop point is in panel coordinates, so it becomes the new module's x and y.
			Point point = loc.getDropPoint();
			Bundle bundle = MirerexEngine.getInstance().getBundle(bundleName);

			// The request goes to the engine; no view is added here.
			MirerexEngine.getInstance().sendAddModule(bundle, patchModulePresenter, moduleType, point.x, point.y);

			return true;
		}

	}

	/**
	 * We start selecting when we click down on the background.
	 */
	void startDragSelecting(MouseEvent e)
	{
		// Without Shift the old selection is cleared first.
		if (!e.isShiftDown())
		{
			deselectAll();
		}
		startX = e.getX();
		startY = e.getY();
		// Starts a 1x1 band at the anchor, which mouseDragged then stretches.
		rubberBand.startRectangle(startX, startY, 1, 1);
		dragState = DRAG_SELECT;
	}

	void deselectAll()
	{
		Iterator<ModuleView> modules = moduleViews.iterator();
		while (modules.hasNext())
		{
			ModuleView moduleView = modules.next();
			moduleView.setSelected(false);
		}
	}

	/** @return An array containing all of the selected ModulePresenters. */
	public ModulePresenter[] getSelectedModulePresenters()
	{
		// The order follows moduleViews; the result is an empty array when nothing is selected.
		ArrayList<ModulePresenter> selectedModules = new ArrayList<ModulePresenter>();
		Iterator<ModuleView> modules = moduleViews.iterator();
		while (modules.hasNext())
		{
			ModuleView moduleView = modules.next();
			if (moduleView.isSelected())
			{
				selectedModules.add(moduleView.getPresenter());
			}
		}
		return selectedModules.toArray(new ModulePresenter[0]);
	}

	/**
	 * Calculate a bounding box for all the selected modules.
	 */
	Rectangle getSelectedBounds()
	{
		Iterator<ModuleView> modules = moduleViews.iterator();
		// Stays null when nothing is selected, which startDragging treats as nothing to move.
		Rectangle rect = null;

		debug("getSelectedBounds: ==============================");
		while (modules.hasNext())
		{
			ModuleView modulePanel = modules.next();
			debug("getSelectedBounds: modulePanel = " + modulePanel.getModule().getName());
			if (modulePanel.isSelected())
			{
				debug("getSelectedBounds: selected!");
				if (rect == null)
				{
					rect = modulePanel.getBounds();
				}
				else
				{
					Rectangle modRect = modulePanel.getBounds();
					// Example: bounds (10,10,50,40) and (100,20,30,30) unite to (10,10,120,40).
					rect = rect.union(modRect);
				}
			}
		}
		debug("getSelectedBounds: ---------------------------------");
		return rect;
	}

	/**
	 * Calculate a bounding box for all the modules.
	 */
	Rectangle getGroupBounds()
	{
		Iterator<ModuleView> modules = moduleViews.iterator();
		// Returns null when the panel holds no modules.
		Rectangle rect = null;

		while (modules.hasNext())
		{
			ModuleView modulePanel = modules.next();
			if (rect == null)
			{
				rect = modulePanel.getBounds();
			}
			else
			{
				Rectangle modRect = modulePanel.getBounds();
				rect = rect.union(modRect);
			}

		}
		return rect;
	}

	/**
	 * Determine which modules are selected by the Rubberband rectangle.
	 * 
	 * @param rect
	 *            The rectangle to check
	 * @return true if any module changed its selection state
	 */
	private boolean selectBoundedModules(Rectangle rect)
	{
		Iterator<ModuleView> modules = moduleViews.iterator();
		boolean changed = false;

		while (modules.hasNext())
		{
			ModuleView modulePanel = modules.next();
			// Every module's selection is overwritten, so modules outside the band become
			// deselected. Rectangle.intersects is false for a zero-width or zero-height band, so a
			// purely straight drag selects nothing.
			boolean touched = rect.intersects(modulePanel.getBounds());
			if (touched != modulePanel.isSelected())
			{
				modulePanel.setSelected(touched);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Start moving when you click down on the panel
	 */
	void startDragging(MouseEvent e)
	{
		debug("startDragging");
		// This is the module component that was pressed, not the panel, so e's coordinates are
		// relative to that module.
		Component comp = e.getComponent();
		JComponent jcomp = (JComponent) comp;
		ComponentPartner partner = ComponentPartner.getComponentPartner(jcomp);

		int selectionOffsetX = 0;
		int selectionOffsetY = 0;

		if (partner != null)
		{
			if (partner instanceof ModulePartner)
			{
				ModulePartner modulePartner = (ModulePartner) partner;
				// What about moving a jack?
				if (e.isShiftDown())
				{
					// Shift toggles: pressing an already selected module deselects it and starts
					// no move.
					if (modulePartner.isSelected())
					{
						modulePartner.setSelected(false);
						return;
					}
					modulePartner.setSelected(true);
				}
				else
				{
					// Without Shift, pressing an unselected module makes it the only selection,
					// while pressing a selected one keeps the group so that all of it moves.
					if (!modulePartner.isSelected())
					{
						deselectAll();
						modulePartner.setSelected(true);
					}
				}
			}
			// Only its width and height are used, as the limit for clipping the move.
			tempPanelRect = getBounds();
			draggingRect = getSelectedBounds(); // Union of bounds for all selected
												// modules.
			if (draggingRect == null)
			{
				debug("startDragging: nothing selected");
				return;
			}

			// e.getX() is in module coordinates and draggingRect is in panel coordinates. Mouse
			// events keep coming to the pressed module, which does not move until release, so
			// mouse minus offset equals draggingRect.x plus the drag distance. Example: rect.x
			// 100, press at 20, drag to 50 gives 130, a shift of 30.
			offsetX = e.getX() - draggingRect.x - selectionOffsetX; // Where you grabbed
																	// relative to drag
																	// box.
			offsetY = e.getY() - draggingRect.y - selectionOffsetY;

			Graphics g = getGraphics();
			// Without a Graphics (panel not displayable) the state stays idle, so the selection
			// changes but nothing moves.
			if (g != null)
			{
				rubberBand.startMovingRectangle(g, draggingRect.x, draggingRect.y, draggingRect.width, draggingRect.height);
				dragState = DRAG_RECT;
			}
		}
	}

	private void startConnecting(JackPartner jackPartner, Point trackingPoint)
	{
		Point refLoc = this.getLocationOnScreen();
		// Converts the pressed component's screen position into panel coordinates; mouseDragged
		// adds the component-relative mouse position to it.
		startX = trackingPoint.x - refLoc.x;
		startY = trackingPoint.y - refLoc.y;
		this.sourceJack = jackPartner.getJack();
		// The wire is anchored at the jack's tie point relative to the panel's screen location.
		Point tie = jackPartner.getTiePoint(refLoc);
		rubberBand.startLine(tie.x, tie.y);
		dragState = DRAG_LINE;
	}

	private void startAdjustingValue(InputDoubleJack jack, JackInABox comp, int x, int y)
	{
		startX = x;
		startY = y;
		lastY = y;
		mAdjustingJack = jack;
		mAdjustingComponent = comp;
		dragState = DRAG_ADJUST;
		// Paired with decrementForceValueDisplay in finishAdjusting, so the value stays on show
		// for the whole drag.
		comp.incrementForceValueDisplay();
		comp.updateText();
	}

	/**
	 * Scale adjustments based on how far horizontally you are from the starting point.
	 */
	private void setJackByXY(int x, int y)
	{
		// Moving left of the start raises the sensitivity and moving right lowers it. Example: at
		// the start column one pixel moves 1% of the range; 100 px left gives 2^1, so 2%; 100 px
		// right gives 0.5%.
		int xdiff = startX - x;
		double SENSITIVITY1 = 0.01;
		double SENSITIVITY2 = 0.01;
		double power = SENSITIVITY1 * xdiff;
		double perPixel = SENSITIVITY2 * Math.pow(2.0, power);
		// Screen y grows downward, so moving up gives a positive ydiff and raises the value.
		int ydiff = lastY - y;
		lastY = y;
		double fractionalDelta = ydiff * perPixel;
		double jackRange = mAdjustingJack.getMax() - mAdjustingJack.getMin();
		// Example: range 0 to 10, at the start column, moving up 5 px adds 5 * 0.01 * 10 = 0.5.
		double valueDelta = fractionalDelta * jackRange;
		mAdjustingJack.clipAndSetValue(mAdjustingJack.getValue() + valueDelta);
	}

	private void continueAdjusting(int x, int y)
	{
		setJackByXY(x, y);
		mAdjustingComponent.updateText();
	}

	private void finishAdjusting()
	{
		// Ends the forced display started in startAdjusting, then clears the adjust state so later
		// drags are ignored.
		mAdjustingComponent.decrementForceValueDisplay();
		mAdjustingComponent.updateText();
		mAdjustingJack = null;
		mAdjustingComponent = null;
		dragState = DRAG_IDLE;
	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
		// States set by mousePressed decide what a drag does; in DRAG_IDLE nothing happens.
		switch (dragState)
		{
			case DRAG_RECT:
				continueDragging(e.getX(), e.getY());
				break;
			case DRAG_LINE:
				// The old line is erased before the new one is drawn, so only one wire follows the
				// mouse.
				rubberBand.undrawLine(getGraphics());
				// startX/startY plus component-relative mouse coordinates give panel coordinates.
				rubberBand.drawLine(getGraphics(), startX + e.getX(), startY + e.getY());
				break;

			case DRAG_SELECT:
				rubberBand.dragRectangle(getGraphics(), e.getX(), e.getY());
				// The selection is updated live, on every drag event.
				selectModulesByRectangle(e);
				break;
			case DRAG_ADJUST:
				continueAdjusting(e.getX(), e.getY());
				break;
		}
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// A full repaint has already wiped the rubber band, so it is told its drawing is gone.
		rubberBand.markErased();
	}

	boolean selectModulesByRectangle(MouseEvent e)
	{
		int x1 = startX;
		int x2 = e.getX();
		int y1 = startY;
		int y2 = e.getY();
		// Normalizes the corners so the band works in any drag direction. Example: anchor (100,80)
		// and mouse (40,120) give (40,80,60,40).
		if (x2 < x1)
		{
			int temp = x2;
			x2 = x1;
			x1 = temp;
		}
		if (y2 < y1)
		{
			int temp = y2;
			y2 = y1;
			y1 = temp;
		}

		int width = x2 - x1;
		int height = y2 - y1;
		Rectangle rect = new Rectangle(x1, y1, width, height);
		boolean changed = selectBoundedModules(rect);
		if (changed)
		{
			repaint();
		}
		return changed;
	}

	/**
	 * Set Panel size big enough to hold all the Modules.
	 */
	private void updatePanelSize()
	{
		// 50x50 is the smallest size, even with no modules.
		int maxX = 50;
		int maxY = 50;
		ModuleView[] allModules = moduleViews.toArray(new ModuleView[0]);
		for (ModuleView modulePanel : allModules)
		{
			Point modLoc = modulePanel.getLocation();
			int farX = modLoc.x + modulePanel.getWidth();
			int farY = modLoc.y + modulePanel.getHeight();
			if (farX > maxX)
			{
				maxX = farX;
			}
			if (farY > maxY)
			{
				maxY = farY;
			}
		}
		// Adds a margin past the farthest module edge. Example: a module at (200,100) sized 80x60
		// gives 291x172.
		maxX += 11;
		maxY += 12;
		setMinimumSize(new Dimension(maxX, maxY));
		setPreferredSize(new Dimension(maxX, maxY));
	}

	void shiftSelectedModules(int deltaX, int deltaY)
	{
		Iterator<ModuleView> modules = moduleViews.iterator();
		for (ModuleView moduleView : this.moduleViews)
		{
			if (moduleView.isSelected())
			{
				Point modLoc = moduleView.getLocation();
				// setXY applies the shift to each selected module view.
				moduleView.setXY(modLoc.x + deltaX, modLoc.y + deltaY);
			}
		}
	}

	int clipDraggedX(int mouseX)
	{
		int x;

		// Keeps the outline's left edge between 0 and panel width minus outline width. Example:
		// panel 500, outline 120, computed 450 gives 380.
		x = mouseX - offsetX;
		if (x < 0)
		{
			x = 0;
		}
		else if ((x + draggingRect.width) > tempPanelRect.width)
		{
			x = tempPanelRect.width - draggingRect.width;
		}
		return x;
	}

	int clipDraggedY(int mouseY)
	{
		int y;
		// Same clipping as clipDraggedX, applied to the vertical axis.
		y = mouseY - offsetY;
		if (y < 0)
		{
			y = 0;
		}
		else if ((y + draggingRect.height) > tempPanelRect.height)
		{
			y = tempPanelRect.height - draggingRect.height;
		}
		return y;
	}

	void continueDragging(int xpos, int ypos)
	{
		if (draggingRect != null)
		{
			int x, y;
			x = clipDraggedX(xpos);
			y = clipDraggedY(ypos);
			// Only the outline moves during the drag; the modules move once, in finishDragging.
			rubberBand.moveRectangle(this.getGraphics(), x, y);
		}
	}

	/**
	 * Move the selected modules to where the drag ended.
	 */
	void finishDragging(int xpos, int ypos)
	{
		// The outline is erased before the modules move, so no trace is left behind.
		rubberBand.endRectangle(getGraphics());
		if (draggingRect != null)
		{
			int x, y;
			x = clipDraggedX(xpos);
			y = clipDraggedY(ypos);
			// The shift is measured from where the selection started, using the same clipping as
			// the last drag event.
			int deltaX = x - draggingRect.x;
			int deltaY = y - draggingRect.y;
			// A click with no movement leaves the patch unchanged and does not mark it dirty.
			if ((deltaX != 0) || (deltaY != 0))
			{
				shiftSelectedModules(deltaX, deltaY);
				updatePanelSize();
				patchModulePresenter.markDirty();
				repaint();
			}
			draggingRect = null;
		}
	}

	void finishConnecting()
	{
		rubberBand.endLine(getGraphics());
		debug("finishConnecting: targetJack = " + targetJack);
		// Non-null only when mouseEntered found a compatible jack and no later mouseExited cleared
		// it.
		if (targetJack != null)
		{
			MirerexEngine.getInstance().sendConnectJacks(sourceJack, targetJack);
			restoreCursor();
			patchModulePresenter.markDirty();
		}
		// Also wipes what is left of a refused wire.
		repaint();
		// Both ends are cleared, so the next gesture starts fresh.
		targetJack = null;
		sourceJack = null;
	}

	private void restoreCursor()
	{
		// Cursor changes go to the frame, not the panel, so they apply over the module views too.
		patchFrame.setCursor(Cursor.getDefaultCursor());
	}

	private void setCursorCanConnect()
	{
		patchFrame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	private void setCursorCanPick()
	{
		patchFrame.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	private void setCursorCanMove()
	{
		patchFrame.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	public void mouseMoved(MouseEvent e)
	{
		// Only motion over the bare panel hit-tests wires.
		if (e.getComponent() != this)
		{
			return;
		}
		// Are we the frontmost patch editor?
		if (patchFrame.getPatchEditor() != patchFrame.getTopPatchEditor().getFrontPatchEditor())
		{
			return;
		}

		// The picker from the latest drawPatchConnections; null until connections have been drawn
		// once.
		ConnectionPicker picker = connectionPicker;
		if (picker != null)
		{
			boolean hit = picker.pickConnection(e);
			// Identity comparison; a miss nulls the picker's pick, so leaving a highlighted wire
			// also counts as a change.
			boolean pickChanged = (mLastPickedSource != picker.getPickedSource())
					|| (mLastPickedDestination != picker.getPickedDestination());
			// If we were hitting and no longer are hitting or source/destination
			// changed then erase old highlight.
			if ((!hit || pickChanged) && (mLastPickedSource != null) && (mLastPickedDestination != null))
			{
				mLastPickedSource = null;
				mLastPickedDestination = null;
				restoreCursor();
				// A fresh Graphics is needed because the picker's own one came from the paint that
				// built it.
				picker.g = getGraphics();
				Point location = getLocationOnScreen();
				picker.redrawLastConnection(location);
			}
			if (hit && pickChanged)
			{
				mLastPickedSource = picker.getPickedSource();
				mLastPickedDestination = picker.getPickedDestination();
				setCursorCanPick();
				picker.g = getGraphics();
				Point location = getLocationOnScreen();
				picker.drawPickedConnection(location);
			}
		}
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	@SuppressWarnings("unused")
	private void edit(ModulePresenter modulePresenter)
	{
		modulePresenter.showMainEditor(); // TODO Should be a view!
	}

	public void mousePressed(MouseEvent e)
	{
		if (!alive)
		{
			// The index identifies which panel received the press.
			throw new RuntimeException("PatchBox #" + index + ": mousePressed on dead patchbox!");
		}

		sourceJack = null; // always reset so we can test for must have Jack below!
		Component comp = e.getComponent();
		// The pressed component takes keyboard focus.
		comp.requestFocusInWindow();

		if (comp == this)
		{
			ConnectionPicker picker = connectionPicker;
			// A press on the bare panel either hits a wire or starts a band selection.
			boolean hit = picker.pickConnection(e);
			if (hit)
			{
				// Delete connection if in CUT mode.
				if (mode == MODE_CUT)
				{
					// The picked objects are the Jack pair recorded by drawConnections.
					MirerexEngine.getInstance().sendDisconnectJacks((Jack) picker.getPickedSource(),
							(Jack) picker.getPickedDestination());
					patchModulePresenter.markDirty();
				}
				repaint();
			}
			else
			{
				debug("startDragSelecting");
				startDragSelecting(e);
				repaint();
			}
		}
		else if (comp instanceof JComponent)
		{
			JComponent jcomp = (JComponent) comp;
			ComponentPartner partner = ComponentPartner.getComponentPartner(jcomp);
			boolean handled = false;

			if (partner != null)
			{
				if (partner instanceof JackPartner)
				{ // Are we over a jack?
					JackPartner jackPartner = (JackPartner) partner;
					Jack jack = jackPartner.getJack();
					// Pressing an output starts a new wire from it.
					if (jackPartner.isOutput())
					{
						startConnecting(jackPartner, comp.getLocationOnScreen());
						handled = true;
					}
					else if ((jack instanceof InputJack) && !(jack instanceof InputActionJack))
					{ // Jack can be disconnected?
						// Pressing a connected input lifts its last-made connection: it is
						// disconnected and a wire restarts from the other end.
						int num = jack.getConnectedCount();
						if (num > 0)
						{
							Jack other = jack.getConnected(num - 1);
							jack.disconnect(other);
							repaint();
							JackPartner otherPartner = other.getPartner();
							// If targetJack is still set at release, finishConnecting connects
							// back to this jack.
							targetJack = jack; // so we can use as targetJack after we
												// connect
							startConnecting(otherPartner, comp.getLocationOnScreen());
							setCursorCanConnect();
							handled = true;
						}
						else if (jack instanceof InputDoubleJack)
						{
							// An unconnected double input is adjusted instead; the cast assumes
							// its component is a JackInABox.
							startAdjustingValue((InputDoubleJack) jack, (JackInABox) jcomp, e.getX(), e.getY());
							handled = true;
						}
					}
				}
				// A jack press that was not handled falls through to a module drag only if the
				// partner is also a ModulePartner.
				if (!handled && (partner instanceof ModulePartner))
				{ // Are we over a module?
					startDragging(e);
				}
			}
		}

	}

	private void debug(String msg)
	{
		// Output is printed only when the debug field is true; it is false by default.
		if (debug)
		{
			System.out.println(msg);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		// Each gesture is finished by its own handler; the state is reset to idle afterwards,
		// whatever the gesture.
		switch (dragState)
		{
			case DRAG_LINE :
				finishConnecting();
				break;
			case DRAG_RECT :
				finishDragging(e.getX(), e.getY());
				break;
			case DRAG_SELECT :
			{
				// The band is erased, the final selection applied, and the panel repainted.
				rubberBand.undrawRectangle(getGraphics());
				selectModulesByRectangle(e);
				repaint();
			}
			break;

			case DRAG_ADJUST :
				finishAdjusting();
				break;

		}
		dragState = DRAG_IDLE;
	}

	public void mouseEntered(MouseEvent e)
	{
		debug("PatchBox #" + index + ", showing = " + isShowing() + ": mouseEntered e = " + e);
		Component comp = e.getComponent();
		// Only components with a JackPartner change the cursor or the target.
		JackPartner jackPartner = JackPartner.getJackPartner(comp);
		if (jackPartner != null)
		{
			Jack overJack = jackPartner.getJack();
			// With no wire in progress this only hints: a hand over outputs, a move cursor over
			// inputs.
			if (sourceJack == null)
			{
				if (overJack.isOutput())
				{
					setCursorCanConnect();
				}
				else
				{
					setCursorCanMove();
				}
			}
			else if (comp != this)
			{
				// Both sides must accept each other; the cyan band shows that release will
				// connect.
				if (sourceJack.willAccept(overJack) && overJack.willAccept(sourceJack))
				{
					debug("mouseEntered: set targetJack = " + overJack);
					targetJack = overJack;
					setCursorCanConnect();
					rubberBand.setBandColor(Color.CYAN);
				}
			}
		}
	}

	public void mouseExited(MouseEvent e)
	{
		// Every exit resets the cursor, band colour and target, so a wire released after leaving a
		// jack connects nothing.
		restoreCursor();
		rubberBand.setBandColor(RubberBander.getDefaultBandColor());
		debug("mouseExited: set targetJack = null");
		targetJack = null;
	}

	/*
	 * Manage Modules
	 */
	public void addModule(ModuleView moduleView)
	{
		moduleViews.add(moduleView);
		// Index 0 puts the new view at the front of the Swing z-order.
		add(moduleView, 0);
		// The panel grows to cover the new module before it is validated and repainted.
		updatePanelSize();
		refreshDisplay();
	}

	public void removeModule(ModuleView moduleView)
	{
		moduleViews.remove(moduleView);
		remove(moduleView);
		updatePanelSize();
		refreshDisplay();
	}

	void refreshDisplay()
	{
		validate();
		repaint();
	}

	public void removeAll()
	{
		// Also clears moduleViews, so the list never refers to views that are no longer children.
		super.removeAll();
		moduleViews.clear();
	}

	static class LineTracker
	{
		/**
		 * One recorded wire segment with the jack pair it belongs to and the colour it was drawn
		 * in.
		 */
		Line2D line;
		Object source;
		Object destination;
		public Color color;
	};

	/**
	 * Allows us to track which connection we are pointing to based on position of mouse.
	 * 
	 */
	class ConnectionPicker
	{
		/**
		 * Built fresh on each drawPatchConnections. It draws through g and records every segment
		 * with the current drawnSource and drawnDestination, in coordinates relative to mRefLoc.
		 */
		private Graphics g;
		private ArrayList<LineTracker> lineTrackers = new ArrayList<LineTracker>();
		private Object drawnSource;
		private Object drawnDestination;
		private Point mRefLoc;

		private Object pickedSource;
		private Object pickedDestination;

		public Object getPickedDestination()
		{
			return pickedDestination;
		}

		public Object getPickedSource()
		{
			return pickedSource;
		}

		ConnectionPicker(Graphics g)
		{
			this.g = g;
		}

		/**
		 * Test hit on line segment.
		 * 
		 * @return whether it hit or not
		 */
		public boolean pickConnection(int x1, int y1, int x2, int y2)
		{
			// The pick is cleared first, so a miss leaves both null.
			pickedSource = null;
			pickedDestination = null;
			boolean hit = false;
			int w = x2 - x1;
			int h = y2 - y1;
			// The first recorded segment that crosses the box wins.
			for (LineTracker tracker : lineTrackers)
			{
				if (tracker.line.intersects(x1, y1, w, h))
				{
					pickedSource = tracker.source;
					pickedDestination = tracker.destination;
					hit = true;
					break;
				}

			}
			return hit;
		}

		public boolean pickConnection(MouseEvent e)
		{
			// Converts the event from panel coordinates into the reference frame. Example: ref
			// (300,200), panel at (310,230), mouse (50,40) gives (60,70).
			Point boxLoc = e.getComponent().getLocationOnScreen();
			Point refLoc = getReferencePoint();
			int dx = refLoc.x - boxLoc.x;
			int dy = refLoc.y - boxLoc.y;
			int x = e.getX() - dx;
			int y = e.getY() - dy;

			// Tests a 4x4 box around the mouse, so thin wires can be hit.
			return pickConnection(x - 2, y - 2, x + 2, y + 2);
		}

		public void drawPickedConnection(Point location)
		{
			// location is the origin of the Graphics in use; the offset maps recorded coordinates
			// into it.
			int xOffset = location.x - mRefLoc.x;
			int yOffset = location.y - mRefLoc.y;
			Color lastColor = g.getColor();
			g.setColor(PatchBox.COLOR_CONNECTION_SELECTED);

			for (LineTracker tracker : lineTrackers)
			{
				if (pickedSource == tracker.source && pickedDestination == tracker.destination)
				{
					drawTracker(tracker, xOffset, yOffset);
				}

			}
			// Remembers what is highlighted so redrawLastConnection can restore it.
			this.drawnSource = pickedSource;
			this.drawnDestination = pickedDestination;

			g.setColor(lastColor);
		}

		public void redrawLastConnection(Point location)
		{
			int xOffset = location.x - mRefLoc.x;
			int yOffset = location.y - mRefLoc.y;
			Color lastColor = g.getColor();

			for (LineTracker tracker : lineTrackers)
			{
				if (drawnSource == tracker.source && drawnDestination == tracker.destination)
				{
					// Each segment gets back the colour it was first drawn in, undoing the
					// highlight.
					g.setColor(tracker.color);
					drawTracker(tracker, xOffset, yOffset);
				}

			}

			g.setColor(lastColor);
		}

		private void drawTracker(LineTracker tracker, int xOffset, int yOffset)
		{
			int x1 = (int) tracker.line.getX1() - xOffset;
			int x2 = (int) tracker.line.getX2() - xOffset;
			int y1 = (int) tracker.line.getY1() - yOffset;
			int y2 = (int) tracker.line.getY2() - yOffset;
			g.drawLine(x1, y1, x2, y2);
		}

		public void drawLine(int x1, int y1, int x2, int y2)
		{
			g.drawLine(x1, y1, x2, y2);
			Line2D line2d = new Line2D.Double(x1, y1, x2, y2);
			LineTracker tracker = new LineTracker();
			// The colour is captured at draw time for later restoring.
			tracker.color = g.getColor();
			tracker.line = line2d;
			tracker.source = drawnSource;
			tracker.destination = drawnDestination;
			lineTrackers.add(tracker);
		}

		public void fillRect(int x1, int y1, int x2, int y2)
		{
			// The arguments go straight to Graphics.fillRect as x, y, width and height; filled
			// areas are not recorded, so only lines are pickable.
			g.fillRect(x1, y1, x2, y2);
		}

		public void setColor(Color c)
		{
			g.setColor(c);
		}

		public void setDrawnSource(Object object)
		{
			this.drawnSource = object;

		}

		public void setDrawnDestination(Object object)
		{
			this.drawnDestination = object;

		}

		public void setReferencePoint(Point refLoc)
		{
			this.mRefLoc = refLoc;

		}

		public Point getReferencePoint()
		{
			return this.mRefLoc;
		}

	}

	void drawConnections(ConnectionPicker picker, MirerexModule module, Point refLoc)
	{
		// Each jack gets an offset evenly spaced inside 0 to 1. Example: three jacks give 0.25,
		// 0.5 and 0.75, which spreads the bends of their wires.
		Jack[] jacks = module.getJacks();
		int jackNumber = 0;
		for (Jack jack : jacks)
		{
			try
			{
				double offset = ((double) (1 + jackNumber++)) / (1 + jacks.length);
				drawConnections(picker, refLoc, jack, offset);
			}
			catch (IllegalComponentStateException e)
			{
				// Caught per jack, so one failing jack does not stop the rest from drawing.
				System.out.println("Bad Jack! Caught " + e);
			}
		}
	}

	/**
	 * Draw connection that can bend for easier visual debugging.
	 * 
	 * @param offset
	 *            ranging from 0.0 to 1.0 for the source jack
	 */
	private void drawBentConnection(ConnectionPicker picker, int x1, int y1, int x2, int y2, double offset)
	{
		@SuppressWarnings("unused")
		boolean newKick = false;
		int MIN_DX = 10;

		// Small tabs mark both ends of the wire.
		picker.fillRect(x1, y1 - 4, 4, 8);
		picker.fillRect(x2 - 4, y2 - 4, 4, 8);

		// When the input lies more than 20 px right of the output, a three-segment wire is used;
		// otherwise it loops around.
		if ((x1 + 2 * MIN_DX) < x2)
		{
			if (y1 == y2)
			{
				picker.drawLine(x1, y1, x2, y2);
			}
			else
			{
				int xmid = (x1 + x2) / 2; // horizontal halfway point
				double offsetScaled = (y2 < y1) ? (offset - 0.5) : (0.5 - offset);
				// Example: x1 100, x2 300, input below, offset 0.25 gives 200 + 0.25 * 200 = 250.
				int xKick = xmid + (int) (offsetScaled * (x2 - x1));
				picker.drawLine(x1, y1, xKick, y1);
				picker.drawLine(xKick, y1, xKick, y2);
				picker.drawLine(xKick, y2, x2, y2);
			}

		}
		else
		{
			int VERT_KICK = 20;
			int HORIZ_KICK = 50;
			int ymid = (y1 + y2) / 2; // vertical halfway point
			double offsetScaled = (y2 < y1) ? (offset - 0.5) : (0.5 - offset);
			// Example: offset 0.25, input below: yKick is ymid + 5 and xKick is 37, so the wire
			// leaves 37 px right and enters from 37 px left.
			int yKick = ymid + (int) (VERT_KICK * offsetScaled);
			double xOffsetScaled = (y2 < y1) ? offset : (1.0 - offset);
			int xKick = (int) (HORIZ_KICK * xOffsetScaled);
			picker.drawLine(x1, y1, x1 + xKick, y1);
			picker.drawLine(x1 + xKick, y1, x1 + xKick, yKick);
			picker.drawLine(x1 + xKick, yKick, x2 - xKick, yKick);
			picker.drawLine(x2 - xKick, yKick, x2 - xKick, y2);
			picker.drawLine(x2 - xKick, y2, x2, y2);
		}

	}

	private void drawConnections(ConnectionPicker connectionPicker, Point refLoc, Jack jack, double offset)
	{
		// Only outputs draw, so each wire is drawn once, from its output end.
		if (jack instanceof OutputJack && (jack.getPartner() != null))
		{
			Iterator<Jack> connected = jack.getConnected();
			while (connected.hasNext())
			{
				Jack otherJack = connected.next();
				JackPartner otherPartner = otherJack.getPartner();
				if (otherPartner == null)
				{
					logger.warning("otherJack has null partner, " + otherJack);
				}
				else
				{
					boolean isSelected = jack.getPartner().isSelected();
					Color conColorNotSelected = jack.getSignalColor();

					// Tags the segments drawBentConnection is about to draw, so hits map back to
					// this jack pair.
					connectionPicker.setDrawnSource(jack);
					connectionPicker.setDrawnDestination(otherJack);

					// A wire is drawn in the selected colour if either end is selected, otherwise
					// in the jack's signal colour.
					if (isSelected || otherPartner.isSelected())
					{
						connectionPicker.setColor(COLOR_MODULE_SELECTED);
					}
					else
					{
						connectionPicker.setColor(conColorNotSelected);
					}
					Point inPoint = otherPartner.getTiePoint(refLoc);
					Point outPoint = jack.getPartner().getTiePoint(refLoc);
					drawBentConnection(connectionPicker, outPoint.x, outPoint.y, inPoint.x, inPoint.y, offset);
				}

			}
		}
	}

	public void drawPatchConnections(Graphics g, Point refLoc)
	{
		ConnectionPicker tempPicker = new ConnectionPicker(g);
		tempPicker.setReferencePoint(refLoc);
		// Unselected modules first, so wires of selected modules are drawn on top.
		for (ModuleView moduleView : moduleViews)
		{
			if (!moduleView.isSelected())
			{
				drawConnections(tempPicker, moduleView.getModule(), refLoc);
			}
		}
		for (ModuleView moduleView : moduleViews)
		{
			if (moduleView.isSelected())
			{
				drawConnections(tempPicker, moduleView.getModule(), refLoc);
			}
		}
		// Replaced only after all drawing is done, so hit tests always use the latest full
		// geometry.
		this.connectionPicker = tempPicker;
	}

	public void setMode(int i)
	{
		// Mode values are the MODE_ constants; only MODE_CUT changes behaviour.
		this.mode = i;

	}

}
