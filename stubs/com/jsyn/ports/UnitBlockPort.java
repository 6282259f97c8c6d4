/* Stand-in for the JSyn class of this name: a port that keeps a value per part and its connections (see README). */
package com.jsyn.ports;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of input and output ports. Each part keeps a value. Nothing is rendered, so a value only
 * changes when it is set. Connections are recorded on both ends, each end seeing its own part.
 */
public abstract class UnitBlockPort extends UnitPort {
	private final double[] values;
	private final CopyOnWriteArrayList<Link> links = new CopyOnWriteArrayList<Link>();

	/** One connection as seen from this port. */
	private static class Link {
		final int part;
		final UnitBlockPort other;
		final int otherPart;

		Link(int part, UnitBlockPort other, int otherPart) {
			this.part = part;
			this.other = other;
			this.otherPart = otherPart;
		}

		boolean matches(int part, UnitBlockPort other, int otherPart) {
			return this.part == part && this.other == other && this.otherPart == otherPart;
		}
	}

	protected UnitBlockPort(int numParts, String name, double value) {
		super(numParts, name);
		values = new double[numParts];
		Arrays.fill(values, value);
	}

	public double get() {
		return values[0];
	}

	public double get(int part) {
		return values[part];
	}

	public double getValue() {
		return values[0];
	}

	public double getValue(int part) {
		return values[part];
	}

	public void set(double value) {
		values[0] = value;
	}

	public void set(int part, double value) {
		values[part] = value;
	}

	/** True when any part is connected. */
	public boolean isConnected() {
		return !links.isEmpty();
	}

	public boolean isConnected(int part) {
		for (Link link : links) {
			if (link.part == part) {
				return true;
			}
		}
		return false;
	}

	/** Record a connection on both ends; a connection already made is not doubled. */
	static void link(UnitBlockPort a, int partA, UnitBlockPort b, int partB) {
		if (!a.hasLink(partA, b, partB)) {
			a.links.add(new Link(partA, b, partB));
			b.links.add(new Link(partB, a, partA));
		}
	}

	static void unlink(UnitBlockPort a, int partA, UnitBlockPort b, int partB) {
		a.removeLink(partA, b, partB);
		b.removeLink(partB, a, partA);
	}

	private boolean hasLink(int part, UnitBlockPort other, int otherPart) {
		for (Link link : links) {
			if (link.matches(part, other, otherPart)) {
				return true;
			}
		}
		return false;
	}

	private void removeLink(int part, UnitBlockPort other, int otherPart) {
		for (Link link : links) {
			if (link.matches(part, other, otherPart)) {
				links.remove(link);
			}
		}
	}
}
