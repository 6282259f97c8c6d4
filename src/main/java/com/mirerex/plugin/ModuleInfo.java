/*
 * Describes one kind of module by group, type, implementation class, optional view class and legal
 * name, and builds wired presenters from it. setBundle also looks up the help file, and the
 * documentation can come from a web page URL.
 */
package com.mirerex.plugin;

import com.mirerex.gui.patch.GenericModuleView;
import com.mirerex.gui.patch.ModuleView;

import java.net.MalformedURLException;
import java.net.URL;

public class ModuleInfo {
	private Class<?> moduleClass;
	private Class<?> viewClass;
	private String type;
	private String group;
	private String legalName;
	private Bundle bundle;
	private ModuleDoc mDocumentation;
	private ModuleHelper mHelp;

	public ModuleInfo(String group, String type, Class<?> moduleClass, Class<?> viewClass, String legalName) {
		this.group = group;
		this.type = type;
		this.moduleClass = moduleClass;
		this.viewClass = viewClass;
		this.legalName = legalName;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return type;
	}

	/**
	 * moduleClass must be a MirerexModule or a ModulePresenter with a public no-argument
	 * constructor; any other class fails the cast.
	 */
	public ModulePresenter makeModulePresenter() throws InstantiationException,
			IllegalAccessException {
		ModulePresenter presenter = null;
		if (moduleClass != null) {
			// Reflective no-argument construction; a failure surfaces as the declared
			// InstantiationException or IllegalAccessException.
			Object obj = moduleClass.newInstance();
			if (obj instanceof MirerexModule) {
				MirerexModule module = (MirerexModule) obj;
				// A bare module is wrapped in a generic presenter; otherwise the class must itself
				// be the presenter.
				presenter = new GenericModulePresenter( module );
			}
			else {
				presenter = (ModulePresenter) obj;
			}
			presenter.setInfo( this );
			if (viewClass != null) {
				ModuleView view = (ModuleView) viewClass.newInstance();
				presenter.setView( view );
			}
			else if (presenter.getView() == null) {
				presenter.setView( new GenericModuleView( presenter ) );
			}
			// Forwarded to the presenter's module.
			presenter.setType( type );
		} else {
			// Without a module class the presenter has no module to give the type to.
			presenter = new ModulePresenter();
		}
		return presenter;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
		// Help is resolved from the legal name at this moment, so a later setLegalName does not
		// update it; null means no help file was found.
		setHelp( ModuleHelper.create( bundle, legalName ) );
	}

	public Bundle getBundle() {
		return bundle;
	}

	public ModuleDoc getDocumentation() {
		return mDocumentation;
	}

	public void setDocumentation(ModuleDoc documentation) {
		mDocumentation = documentation;
	}

	public ModuleHelper getHelp() {
		return mHelp;
	}

	public void setHelp(ModuleHelper helper) {
		mHelp = helper;
	}

	/**
	 * Use the web page at the given URL as the documentation.
	 * 
	 * @see ModuleDoc
	 */
	public void setupJavaDocHelp( String webpageName ) {
		try {
			URL unitUrl = new URL( webpageName );
			setDocumentation( new ModuleDoc( unitUrl ) );
		} catch (MalformedURLException e) {
			// A malformed address is only printed, and any previous documentation stays in place.
			e.printStackTrace();
		}
	}
}
