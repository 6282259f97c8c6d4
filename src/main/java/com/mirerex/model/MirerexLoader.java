/*
 * Defines an abstract patch loader. It parses XML from a file or a stream into a Document, and
 * holds an x and y offset and an auto-select switch. It also reads a module view's bounds from the
 * parsed XML.
 */
package com.mirerex.model;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class MirerexLoader extends MirerexFileBase {

	public abstract void parse(File file) throws ParserConfigurationException, SAXException, IOException;
	public abstract void parse(InputStream inputStream)  throws ParserConfigurationException, SAXException, IOException;
	public abstract File getLoadFile();
	public abstract Document getDocument();
	public abstract int getOffsetX();
	public abstract int getOffsetY();
	public abstract void setOffsetX(int offsetX);
	public abstract void setOffsetY(int offsetY);
	public abstract boolean isAutoSelectEnabled();
	public abstract void setAutoSelectEnabled(boolean enabled);
	
	/**
	 * Returns null when parentElement has no view child, so callers can tell missing bounds from
	 * saved ones. Otherwise it parses each of the four attributes as an integer; for example,
	 * xpos="10" gives bounds.x of 10.
	 */
	public Rectangle loadBounds(Element parentElement) {
		Rectangle bounds = null;
		// Reads the same view tag and attribute names that MirerexSaver.saveBounds writes, so
		// saved bounds round-trip.
		Element viewElement = XMLDOMLoader.getChildByTagName(parentElement, TAG_VIEW);
		if (viewElement != null) {
			bounds = new Rectangle();
			bounds.width  = XMLDOMLoader.parseIntegerAttribute(viewElement, TAG_WIDTH);
			bounds.height = XMLDOMLoader.parseIntegerAttribute(viewElement, TAG_HEIGHT);
			bounds.x      = XMLDOMLoader.parseIntegerAttribute(viewElement, TAG_XPOS);
			bounds.y      = XMLDOMLoader.parseIntegerAttribute(viewElement, TAG_YPOS);
		}
		return bounds;
	}

}
