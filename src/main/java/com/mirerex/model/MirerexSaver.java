/*
 * Defines an abstract patch writer. Output is built as nested elements with beginElement,
 * attributes or content, and endElement, then rendered to a file or a javax.xml.transform Result.
 */
package com.mirerex.model;

import java.awt.Rectangle;
import java.io.File;

import javax.xml.transform.Result;

public abstract class MirerexSaver extends MirerexFileBase {

	public abstract void render(File file);

	public abstract void beginElement(String name);

	public abstract void addAttribute(String key, String value);

	public abstract void addAttribute(String key, double value);

	public abstract void addAttribute(String key, int value);

	public abstract void addAttribute(String key, boolean value);

	public abstract void addContent(String content);

	public abstract void endElement();

	public abstract void print();

	public abstract void render(Result outStream);
	
	public abstract File getTargetFile();
	public abstract void setTargetFile(File targetFile);

	/**
	 * Writes one view element whose xpos, ypos, width and height are decimal strings. These are
	 * the names that MirerexLoader.loadBounds reads back. b must not be null.
	 */
	public void saveBounds(Rectangle b) {
		beginElement(TAG_VIEW);
		addAttribute(TAG_XPOS,Integer.toString(b.x));
		addAttribute(TAG_YPOS,Integer.toString(b.y));
		addAttribute(TAG_WIDTH,Integer.toString(b.width));
		addAttribute(TAG_HEIGHT,Integer.toString(b.height));
		endElement();
	}

}
