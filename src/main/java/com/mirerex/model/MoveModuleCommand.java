/*
 * Moves a module's view to a new position, and undo puts it back. execute finds the presenter by
 * id through MirerexEngine and saves the view's current x and y before setting the new ones. It
 * then pushes itself for undo, and undo reapplies the saved pair.
 */
package com.mirerex.model;

import com.mirerex.gui.patch.ModuleView;
import com.mirerex.plugin.ModulePresenter;

/**
 * Command to move a graphical view.
 *
 */
public class MoveModuleCommand implements MirerexCommand {
	int moduleId;
	int x;
	int y;
	private int originalX;
	private int originalY;

	public MoveModuleCommand(int moduleId, int x, int y) {
		super();
		this.moduleId = moduleId;
		this.x = x;
		this.y = y;
	}

	public void execute() {
		MirerexEngine synth = MirerexEngine.getInstance();
		ModulePresenter presenter = synth.getPresenterById(moduleId);
		ModuleView view = presenter.getView();
		originalX = view.getX();
		originalY = view.getY();
		view.setXY(x,y);
		synth.pushUndoCommand(this);
	}

	public void undo() {
		MirerexEngine synth = MirerexEngine.getInstance();
		ModulePresenter presenter = synth.getPresenterById(moduleId);
		ModuleView view = presenter.getView();
		view.setXY(originalX,originalY);
	}

	public String toString() {
		return "move";
	}
}
