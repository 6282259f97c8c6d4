package com.mirerex.model.music;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Editor of a DynamicTrack with a toolbar above. Notes are drawn time across and pitch up, each
 * labelled with its ratio to the note it is based on, and a line to that note. Click selects a
 * note, shift-click adds one, dragging moves the selected notes in time and pitch and on release
 * quantizes them. The note being played is highlighted.
 */
public class DynamicIntonationEditor extends JPanel {
	private static final int PIXELS_PER_BEAT = 100;
	private static final int PIXELS_PER_SEMITONE = 12;
	private static final int HIGHEST_PITCH = 96;
	private static final int LEFT_MARGIN = 20;
	private static final int NOTE_WIDTH = 48;

	private DynamicTrack track;
	private final JToolBar toolBar = new JToolBar();
	private final List<DynamicNote> selected = new ArrayList<DynamicNote>();
	private volatile DynamicNote playing;
	/** Where the mouse was pressed, and the times and pitches of the selected notes then. */
	private Point pressPoint;
	private double[] pressTimes;
	private double[] pressPitches;
	private boolean moved;

	private final JComponent canvas = new JComponent() {
		protected void paintComponent(Graphics g) {
			drawNotes(g);
		}
	};

	public DynamicIntonationEditor(DynamicTrack track) {
		super(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(canvas, BorderLayout.CENTER);
		MouseAdapter mouser = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressed(e.getPoint(), e.isShiftDown());
			}

			public void mouseDragged(MouseEvent e) {
				dragged(e.getPoint());
			}

			public void mouseReleased(MouseEvent e) {
				released();
			}

			/** A click on one of several selected notes selects it alone. */
			public void mouseClicked(MouseEvent e) {
				if (!e.isShiftDown() && findNote(e.getPoint()) != null) {
					selected.clear();
					pressed(e.getPoint(), false);
				}
			}
		};
		canvas.addMouseListener(mouser);
		canvas.addMouseMotionListener(mouser);
		setDynamicTrack(track);
	}

	public void setDynamicTrack(DynamicTrack track) {
		this.track = track;
		track.setEditor(this);
		selected.clear();
		playing = null;
		repaint();
	}

	public void addToToolbar(JButton button) {
		toolBar.add(button);
	}

	private Rectangle noteBounds(DynamicNote note) {
		int x = LEFT_MARGIN + (int) Math.round(note.getTime() * PIXELS_PER_BEAT);
		int y = (int) Math.round((HIGHEST_PITCH - note.getPitch() - 0.5) * PIXELS_PER_SEMITONE);
		return new Rectangle(x, y, NOTE_WIDTH, PIXELS_PER_SEMITONE);
	}

	private void drawNotes(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(Color.LIGHT_GRAY);
		for (int x = LEFT_MARGIN; x < canvas.getWidth(); x += PIXELS_PER_BEAT) {
			g.drawLine(x, 0, x, canvas.getHeight());
		}
		for (DynamicNote note : track.getNotes()) {
			if (note.getBasis() != null) {
				Rectangle from = noteBounds(note);
				Rectangle to = noteBounds(note.getBasis());
				g.drawLine((int) from.getCenterX(), (int) from.getCenterY(), (int) to.getCenterX(), (int) to.getCenterY());
			}
		}
		for (DynamicNote note : track.getNotes()) {
			Rectangle bounds = noteBounds(note);
			g.setColor((note == playing) ? Color.GREEN : selected.contains(note) ? Color.ORANGE : Color.CYAN);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.setColor(Color.BLACK);
			g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.drawString(note.getNumerator() + "/" + note.getDenominator(), bounds.x + 4, bounds.y + bounds.height - 1);
		}
	}

	/** The top note drawn at the point, or null. */
	private DynamicNote findNote(Point point) {
		List<DynamicNote> notes = track.getNotes();
		for (int i = notes.size() - 1; i >= 0; i--) {
			if (noteBounds(notes.get(i)).contains(point)) {
				return notes.get(i);
			}
		}
		return null;
	}

	private void pressed(Point point, boolean shift) {
		DynamicNote note = findNote(point);
		if (!shift && !selected.contains(note)) {
			selected.clear();
		}
		if (note != null && !selected.contains(note)) {
			selected.add(note);
		}
		pressPoint = point;
		moved = false;
		pressTimes = new double[selected.size()];
		pressPitches = new double[selected.size()];
		for (int i = 0; i < selected.size(); i++) {
			pressTimes[i] = selected.get(i).getTime();
			pressPitches[i] = selected.get(i).getPitch();
		}
		repaint();
	}

	/**
	 * Move the selected notes with the mouse. The notes based on them are marked dirty, so they
	 * follow.
	 */
	private void dragged(Point point) {
		moved = true;
		double beats = (point.x - pressPoint.x) / (double) PIXELS_PER_BEAT;
		double semitones = (pressPoint.y - point.y) / (double) PIXELS_PER_SEMITONE;
		for (int i = 0; i < selected.size(); i++) {
			selected.get(i).setTime(pressTimes[i] + beats);
			selected.get(i).setPitch(pressPitches[i] + semitones);
		}
		for (DynamicNote note : track.getNotes()) {
			if (!selected.contains(note)) {
				note.markDirty();
			}
		}
		repaint();
	}

	/** Quantize the moved notes; then all notes are recomputed from their bases. */
	private void released() {
		if (moved) {
			for (DynamicNote note : selected) {
				note.quantize();
			}
			for (DynamicNote note : track.getNotes()) {
				note.markDirty();
			}
			track.sortByTime();
			repaint();
		}
	}

	public DynamicNote[] getSelectedNotes() {
		return selected.toArray(new DynamicNote[selected.size()]);
	}

	public void deleteSelectedNotes() {
		track.getNotes().removeAll(selected);
		selected.clear();
		repaint();
	}

	/** Add the notes to the track where they were, selected. */
	public void pasteNotes(DynamicNote[] notes) {
		selected.clear();
		selected.addAll(Arrays.asList(notes));
		track.getNotes().addAll(selected);
		track.sortByTime();
		repaint();
	}

	/** Time in beats of the first selected note, or of the first note when none is selected. */
	public double getStartOffset() {
		return getPlayedNotes().stream().mapToDouble(DynamicNote::getTime).min().orElse(0.0);
	}

	/** Time in beats of the last selected note, or of the last note when none is selected. */
	public double getStopOffset() {
		return getPlayedNotes().stream().mapToDouble(DynamicNote::getTime).max().orElse(0.0);
	}

	private List<DynamicNote> getPlayedNotes() {
		return selected.isEmpty() ? track.getNotes() : selected;
	}

	/** Highlight the note being played; null clears the highlight. */
	public void elementPlayed(DynamicNote note) {
		playing = note;
		repaint();
	}
}
