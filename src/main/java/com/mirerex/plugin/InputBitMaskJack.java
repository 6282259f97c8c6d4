package com.mirerex.plugin;

import com.mirerex.model.MirerexSaver;

import org.w3c.dom.Element;

/**
 * An input jack holding a row of bits, one for each column, shown as a grid of boxes. The bits
 * are saved and loaded with the jack.
 */
public class InputBitMaskJack extends InputJack {
	private long value;
	private int columnCount;

	public InputBitMaskJack(MirerexModule module, String name) {
		super(module, name, "");
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	@Override
	public int getViewType() {
		return 3;
	}

	@Override
	public void save(MirerexSaver saver) {
		saver.beginElement("jack");
		saver.addAttribute("name", name);
		saver.addAttribute("value", Long.toString(value));
		saver.endElement();
	}

	@Override
	public void loadContents(Element jackElement) {
		value = Long.parseLong(jackElement.getAttribute("value"));
	}
}
