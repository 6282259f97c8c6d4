package com.mirerex.plugin;

import com.mirerex.model.core.PatchModulePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.JToolBar;

/**
 * A named set of module types. Subclasses register them in addClasses, which runs the first time
 * the types are needed.
 */
public abstract class Bundle {
	private static Logger logger = Logger.getLogger(Bundle.class.getName());
	private ArrayList<ModuleInfo> moduleInfos;

	public abstract String getName();

	/** Register the module types by calling addModule or addModuleInfo. */
	public abstract void addClasses();

	private synchronized ArrayList<ModuleInfo> getInfoList() {
		if (moduleInfos == null) {
			moduleInfos = new ArrayList<ModuleInfo>();
			addClasses();
		}
		return moduleInfos;
	}

	public ModuleInfo addModule(String type, Class<?> moduleClass) {
		return addModule(null, type, moduleClass, null);
	}

	public ModuleInfo addModule(String group, String type, Class<?> moduleClass) {
		return addModule(group, type, moduleClass, null);
	}

	/** The type is also used as the legal name. */
	public ModuleInfo addModule(String group, String type, Class<?> moduleClass, Class<?> viewClass) {
		ModuleInfo info = new ModuleInfo(group, type, moduleClass, viewClass, type);
		addModuleInfo(info);
		return info;
	}

	public void addModuleInfo(ModuleInfo info) {
		info.setBundle(this);
		getInfoList().add(info);
	}

	/** @return the module infos in the order they were added */
	public Iterator<ModuleInfo> getModuleInfos() {
		return getInfoList().iterator();
	}

	/**
	 * Make a presenter for a module of the given type. The module gets this bundle and a name,
	 * made from the legal name, that is unique in the parent. The caller adds it to the parent.
	 *
	 * @return null if the type is not in this bundle
	 */
	public ModulePresenter createModule(String type, PatchModulePresenter parentPresenter) {
		for (ModuleInfo info : getInfoList()) {
			if (info.getType().equals(type)) {
				ModulePresenter presenter;
				try {
					presenter = info.makeModulePresenter();
				} catch (InstantiationException | IllegalAccessException e) {
					throw new RuntimeException("Could not create module " + type, e);
				}
				MirerexModule module = presenter.getModule();
				module.setBundle(this);
				String name = info.getLegalName();
				if (parentPresenter != null) {
					name = parentPresenter.makeNameUnique(name);
				}
				module.setName(name);
				return presenter;
			}
		}
		logger.warning("Bundle " + getName() + " has no module type " + type);
		return null;
	}

	/** Called when the engine starts. Does nothing unless overridden. */
	public void start() {
	}

	/** Called when the engine stops. Does nothing unless overridden. */
	public void stop() {
	}

	/** @return a toolbar for the main window, or null for none */
	public JToolBar getToolbar() {
		return null;
	}
}
