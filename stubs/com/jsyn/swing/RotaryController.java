/* Stand-in for the JSyn class of this name: a knob on a BoundedRangeModel (see README). */
package com.jsyn.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;

/**
 * A round knob that shows the value of its model as an arc and turns it when dragged up or down.
 * Dragging over 200 pixels sweeps the whole range.
 */
public class RotaryController extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final double START_ANGLE = 225.0; // degrees, at the minimum
	private static final double SWEEP = 270.0; // degrees, clockwise to the maximum
	private static final double DRAG_PIXELS = 200.0;

	public enum Style {
		ARC
	}

	private final BoundedRangeModel model;
	/** Fraction of the range where the arc starts, eg. 0.5 for a pan knob. */
	private double baseValue = 0.0;
	private int dragStartY;
	private int dragStartValue;

	public RotaryController(BoundedRangeModel model) {
		this.model = model;
		model.addChangeListener(e -> safeRepaint());
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				dragStartY = e.getY();
				dragStartValue = model.getValue();
				model.setValueIsAdjusting(true);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				int range = model.getMaximum() - model.getExtent() - model.getMinimum();
				long value = dragStartValue + Math.round((dragStartY - e.getY()) * (double) range / DRAG_PIXELS);
				model.setValue((int) Math.max(model.getMinimum(), Math.min(model.getMinimum() + range, value)));
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				model.setValueIsAdjusting(false);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/** ARC, the only style, is how the knob is always drawn. */
	public void setStyle(Style style) {
	}

	public void setBaseValue(double baseValue) {
		this.baseValue = baseValue;
		safeRepaint();
	}

	/** Called when the value changes; subclasses may skip repaints that are not wanted. */
	public void safeRepaint() {
		repaint();
	}

	/** Position of the value within the range, 0.0 to 1.0. */
	private double getFraction() {
		double range = model.getMaximum() - model.getExtent() - model.getMinimum();
		return (range <= 0) ? 0.0 : (model.getValue() - model.getMinimum()) / range;
	}

	@Override
	protected void paintComponent(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		int diameter = Math.min(width, height) - 6;
		int x = (width - diameter) / 2;
		int y = (height - diameter) / 2;
		double fraction = getFraction();
		// The part of the range between the base value and the value is filled.
		g.setColor(Color.LIGHT_GRAY);
		g.fillOval(x, y, diameter, diameter);
		g.setColor(new Color(60, 110, 200));
		int arcStart = (int) Math.round(START_ANGLE - SWEEP * baseValue);
		int arcSize = (int) Math.round(-SWEEP * (fraction - baseValue));
		g.fillArc(x, y, diameter, diameter, arcStart, arcSize);
		g.setColor(Color.DARK_GRAY);
		g.drawOval(x, y, diameter, diameter);
		double angle = Math.toRadians(START_ANGLE - SWEEP * fraction);
		int cx = x + diameter / 2;
		int cy = y + diameter / 2;
		g.drawLine(cx, cy, cx + (int) Math.round(Math.cos(angle) * diameter / 2),
				cy - (int) Math.round(Math.sin(angle) * diameter / 2));
	}
}
