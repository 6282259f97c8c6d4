package com.mirerex.plugin;

import com.mirerex.gui.patch.JackPartner;
import com.mirerex.gui.patch.PatchBox;
import com.mirerex.gui.patch.PatchGlobals;
import com.mirerex.model.MirerexExporter;
import com.mirerex.model.MirerexSaver;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * A connection point on a module. Output jacks connect to input jacks and pass messages to them.
 * Each connection is recorded on both ends.
 */
public abstract class Jack extends MirerexModel {
	private final MirerexModule module;
	/** Iterators see a snapshot, so connections may change while they are in use. */
	private final CopyOnWriteArrayList<Jack> connections = new CopyOnWriteArrayList<Jack>();
	private String defaultText;
	private boolean visible = true;
	private boolean connectable = true;
	private boolean kickable;
	private Jack levelWith;
	private JackPartner partner;
	private ConnectionHandler connectionHandler;

	/** The jack adds itself to the module. */
	public Jack(MirerexModule module, String name, String help) {
		this.module = module;
		this.name = name;
		this.defaultText = name;
		setHelp(help);
		module.addJack(this);
	}

	public MirerexModule getModule() {
		return module;
	}

	public abstract void passMessage(PatchMessage msg);

	public boolean isOutput() {
		return false;
	}

	/**
	 * Connect the two jacks. Afterwards the output's ConnectionHandler, if any, hears about it.
	 */
	public void connect(Jack other) {
		if (connections.contains(other)) {
			return;
		}
		addConnection(other);
		other.addConnection(this);
		Jack output = isOutput() ? this : other;
		Jack input = isOutput() ? other : this;
		if (output.connectionHandler != null) {
			output.connectionHandler.connectedTo((OutputJack) output, (InputJack) input);
		}
	}

	public void disconnect(Jack other) {
		removeConnection(other);
		other.removeConnection(this);
	}

	/** Disconnect from every connected jack. */
	public void disconnect() {
		for (Jack other : connections) {
			disconnect(other);
		}
	}

	/** Record one end of a connection. Subclasses may override to wire more. */
	public void addConnection(Jack other) {
		connections.add(other);
	}

	public void removeConnection(Jack other) {
		connections.remove(other);
	}

	public Iterator<Jack> getConnected() {
		return connections.iterator();
	}

	public Jack getConnected(int index) {
		return connections.get(index);
	}

	public int getConnectedCount() {
		return connections.size();
	}

	/**
	 * An output takes inputs and an input takes outputs, never a jack of its own module.
	 */
	public boolean willAccept(Jack other) {
		return (other.isOutput() != isOutput()) && (other.getModule() != getModule());
	}

	/**
	 * @return true if the output's module is this jack's module or already downstream of it, so
	 *         connecting the output here would make a loop.
	 */
	public boolean detectRecursion(OutputJack output) {
		MirerexModule target = output.getModule();
		HashSet<MirerexModule> visited = new HashSet<MirerexModule>();
		ArrayDeque<MirerexModule> toVisit = new ArrayDeque<MirerexModule>();
		toVisit.add(getModule());
		visited.add(getModule());
		while (!toVisit.isEmpty()) {
			MirerexModule current = toVisit.remove();
			if (current == target) {
				return true;
			}
			for (Jack jack : current.getJacks()) {
				if (jack.isOutput()) {
					for (Jack downstream : jack.connections) {
						if (visited.add(downstream.getModule())) {
							toVisit.add(downstream.getModule());
						}
					}
				}
			}
		}
		return false;
	}

	/** Ask the engine to kick the module if this jack is kickable. */
	public void kick() {
		if (kickable) {
			module.getEngine().sendKickModule(module);
		}
	}

	public String getDefaultText() {
		return defaultText;
	}

	/** Set the text shown for the jack then tell the listeners, as for a new name. */
	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
		fireNameChanged();
	}

	public String getValueText() {
		return "";
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isConnectable() {
		return connectable;
	}

	public void setConnectable(boolean connectable) {
		this.connectable = connectable;
	}

	public boolean isKickable() {
		return kickable;
	}

	public void setKickable(boolean kickable) {
		this.kickable = kickable;
	}

	/** @return the jack whose row this jack shares in a generic view, or null */
	public Jack getLevelWith() {
		return levelWith;
	}

	public void setLevelWith(Jack levelWith) {
		this.levelWith = levelWith;
	}

	/** @return 0 for a text box, 1 for a button, 2 for a knob, 3 for a grid */
	public int getViewType() {
		return 0;
	}

	/** Background of the jack's row in a generic view. */
	public Color getColor() {
		return PatchGlobals.getModuleBackground();
	}

	/** Colour of the wires drawn from this jack. */
	public Color getSignalColor() {
		return PatchBox.COLOR_CONNECTION_NORMAL;
	}

	public JackPartner getPartner() {
		return partner;
	}

	public void setPartner(JackPartner partner) {
		this.partner = partner;
	}

	public void setConnectionHandler(ConnectionHandler connectionHandler) {
		this.connectionHandler = connectionHandler;
	}

	/** Save the jack's values. No-op here. */
	public void save(MirerexSaver saver) {
	}

	/** Load the values written by save. No-op here. */
	public void loadContents(Element jackElement) {
	}

	/** Write Java source for this jack. No-op here. */
	public void exportJavaSource(MirerexExporter exporter, int phase) {
	}

	/** @return an editor for the module editor, or null for none */
	public JackEditor getEditor(ModulePresenter modulePresenter) {
		return null;
	}

	@Override
	public String toString() {
		return module.getName() + "." + name;
	}
}
