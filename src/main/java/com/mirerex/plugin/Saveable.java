package com.mirerex.plugin;

import com.mirerex.model.MirerexSaver;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Something that writes itself through a MirerexSaver.
 */
public interface Saveable {
	public void save(MirerexSaver saver, boolean topLevel) throws ParserConfigurationException;
}
