package com.mirerex.model;

import java.io.File;
import java.util.ArrayDeque;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a DOM document from nested begin/end element calls, then renders it as XML.
 *
 */
public class XMLDOMSaver extends MirerexSaver {
	private final Document document;
	// The open elements; the innermost is first.
	private final ArrayDeque<Element> openElements = new ArrayDeque<Element>();
	private File targetFile;

	public XMLDOMSaver() throws ParserConfigurationException {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/** The first element becomes the document's root; later ones nest in the open element. */
	@Override
	public void beginElement(String name) {
		Element element = document.createElement(name);
		if (openElements.isEmpty()) {
			document.appendChild(element);
		} else {
			openElements.peek().appendChild(element);
		}
		openElements.push(element);
	}

	@Override
	public void endElement() {
		openElements.pop();
	}

	@Override
	public void addAttribute(String key, String value) {
		openElements.peek().setAttribute(key, value);
	}

	@Override
	public void addAttribute(String key, double value) {
		addAttribute(key, Double.toString(value));
	}

	@Override
	public void addAttribute(String key, int value) {
		addAttribute(key, Integer.toString(value));
	}

	@Override
	public void addAttribute(String key, boolean value) {
		addAttribute(key, Boolean.toString(value));
	}

	@Override
	public void addContent(String content) {
		openElements.peek().appendChild(document.createTextNode(content));
	}

	/** Shows the XML on standard output. */
	@Override
	public void print() {
		render(new StreamResult(System.out));
		System.out.println();
	}

	@Override
	public void render(File file) {
		render(new StreamResult(file));
	}

	/** Writes the document as indented XML. A failure is thrown as a RuntimeException. */
	@Override
	public void render(Result outStream) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(document), outStream);
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public File getTargetFile() {
		return targetFile;
	}

	@Override
	public void setTargetFile(File targetFile) {
		this.targetFile = targetFile;
	}

}
