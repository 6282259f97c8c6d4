package com.mirerex.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Parses XML written by XMLDOMSaver into a DOM document, and helps read its elements.
 *
 */
public class XMLDOMLoader extends MirerexLoader {
	private Document document;
	private File loadFile;
	private int offsetX;
	private int offsetY;
	private boolean autoSelectEnabled;

	@Override
	public void parse(File file) throws ParserConfigurationException, SAXException, IOException {
		// Kept so that relative links and sample paths resolve against the loaded file.
		loadFile = file;
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	@Override
	public void parse(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
	}

	/** Null when the document came from a stream. */
	@Override
	public File getLoadFile() {
		return loadFile;
	}

	@Override
	public Document getDocument() {
		return document;
	}

	@Override
	public int getOffsetX() {
		return offsetX;
	}

	@Override
	public int getOffsetY() {
		return offsetY;
	}

	@Override
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	@Override
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	@Override
	public boolean isAutoSelectEnabled() {
		return autoSelectEnabled;
	}

	@Override
	public void setAutoSelectEnabled(boolean enabled) {
		autoSelectEnabled = enabled;
	}

	/** First direct child element with this tag, or null. */
	public static Element getChildByTagName(Element parent, String name) {
		List<Element> children = getChildrenByTagName(parent, name);
		return (children == null) ? null : children.get(0);
	}

	/**
	 * Direct child elements with this tag, in document order. Null when there are none or the
	 * parent is null.
	 */
	public static List<Element> getChildrenByTagName(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		ArrayList<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if ((node.getNodeType() == Node.ELEMENT_NODE) && name.equals(node.getNodeName())) {
				children.add((Element) node);
			}
		}
		return children.isEmpty() ? null : children;
	}

	/** The attribute must hold a number. */
	public static double parseDoubleAttribute(Element element, String name) {
		return Double.parseDouble(element.getAttribute(name));
	}

	/** Gives defaultValue when the attribute is missing. */
	public static double parseDoubleAttribute(Element element, String name, double defaultValue) {
		return element.hasAttribute(name) ? parseDoubleAttribute(element, name) : defaultValue;
	}

	/** The attribute must hold an integer. */
	public static int parseIntegerAttribute(Element element, String name) {
		return Integer.parseInt(element.getAttribute(name));
	}

	/** Gives defaultValue when the attribute is missing. */
	public static int parseIntegerAttribute(Element element, String name, int defaultValue) {
		return element.hasAttribute(name) ? parseIntegerAttribute(element, name) : defaultValue;
	}

	/** True only for "true", ignoring case; a missing attribute gives false. */
	public static boolean parseBooleanAttribute(Element element, String name) {
		return Boolean.parseBoolean(element.getAttribute(name));
	}

	/** Gives defaultValue when the attribute is missing. */
	public static boolean parseBooleanAttribute(Element element, String name, boolean defaultValue) {
		return element.hasAttribute(name) ? parseBooleanAttribute(element, name) : defaultValue;
	}

}
