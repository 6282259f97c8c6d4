/*
 * On/off module that attaches one stored key character to every on and off message and saves that
 * key in a "match" child element. The no-argument send methods widen the key to a double for the
 * OnOffModule senders.
 */
package com.mirerex.model.core;

import com.mirerex.model.MirerexLoader;
import com.mirerex.model.MirerexSaver;
import com.mirerex.model.XMLDOMLoader;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Send on/off messages carrying a key character.
 * 
 */
public class KeyMatchModule extends OnOffModule {
	private static final String ATTRIBUTE_KEY = "key";
	private static final String TAG_MATCH = "match";
	private char key = 'K';

	public KeyMatchModule(String help) {
		super(help);
	}

	public char getKey() {
		return key;
	}

	public void setKey(char key) {
		this.key = key;
	}

	@Override
	public void saveContents(MirerexSaver saver, boolean topLevel)
			throws ParserConfigurationException {
		saver.beginElement(TAG_MATCH);
		saver.addAttribute(ATTRIBUTE_KEY, key);
		saver.endElement();
	}

	@Override
	public void loadContents(MirerexLoader loader, Element element)
			throws ParserConfigurationException {
		Element child = XMLDOMLoader.getChildByTagName(element, TAG_MATCH);
		if (child != null) {
			// The key is read back as an integer code and cast to char, with the current key as
			// the fallback; if there is no "match" element, the key is left unchanged.
			key = (char) XMLDOMLoader.parseIntegerAttribute(child, ATTRIBUTE_KEY, key);
		}
	}
	
	public void sendOnMessage() {
		sendOnMessage(key);
	}
	
	public void sendOffMessage() {
		sendOffMessage(key);
	}

}
