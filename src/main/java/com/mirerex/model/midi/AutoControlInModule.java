/*
 * Follows one MIDI controller that it picks up by itself. A receiver registered with the shared
 * MidiEngine on construction, and removed in removedFromPatch, hears every control change. While
 * armed, the first message fixes the channel and controller index to follow. From then on only
 * matching messages are scaled into the "in" jack's min–max range and sent from "value". The
 * chosen pair is saved as a "match" element and restored on load, and reset arms it again.
 */
package com.mirerex.model.midi;

import com.mirerex.model.MirerexLoader;
import com.mirerex.model.MirerexSaver;
import com.mirerex.model.XMLDOMLoader;
import com.mirerex.plugin.CopyConnectionHandler;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.OutputDoubleJack;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class AutoControlInModule extends MidiInputModule {
	private static final String VALUE_TEXT = "value";
	private static final String ATTRIBUTE_CHANNEL = "channel";
	private static final String ATTRIBUTE_INDEX = "index";
	private static final String TAG_MATCH = "match";
	private InputDoubleJack mInput;
	private OutputDoubleJack mValue;
	private MidiEngine.ControlChangeReceiver mReceiver;

	/**
	 * -1 means not chosen; the match tests below treat any negative value as matching every
	 * message.
	 */
	private int mActiveChannel = -1;
	private int mActiveIndex = -1;
	private boolean mAutoAssignArmed = true;

	public AutoControlInModule() {
		super("Receive MIDI Control Change messages if open.");
		mInput = new InputDoubleJack(this, "in");
		mInput.setValue(1.0);
		mInput.setHelp("Used to set range for mapping the value.");
		mValue = new OutputDoubleJack(this, VALUE_TEXT);
		mValue.setConnectionHandler(new CopyConnectionHandler(mInput));

		mReceiver = new MidiEngine.ControlChangeReceiver() {
			@Override
			public void onControlChange(int channel, int index, int value) {
				// The first message received selects the channel and index to follow.
				if (mAutoAssignArmed) {
					mActiveChannel = channel;
					mActiveIndex = index;
					mAutoAssignArmed = false;
					mValue.setDefaultText(generateDefaultText());
				}

				// Arming sets both fields before this test, so the message that picks the pair
				// always passes it.
				boolean indexMatches = (mActiveIndex < 0) || (mActiveIndex == index);

				boolean channelMatches = (mActiveChannel < 0) || (mActiveChannel == channel);

				if (indexMatches && channelMatches) {
					double range = mInput.getMax() - mInput.getMin();
					// Controller values 0–127 map to [0, 127/128), never reaching 1; with min 0
					// and max 2, a value of 64 gives 0.5 × 2 + 0 = 1.0.
					double normalized = value * (1.0 / 128);
					double adjusted = (normalized * range) + mInput.getMin();
					passDoubleMessage(adjusted, mValue);
				}
			}
		};
		MidiEngine.getInstance().addControlChangeReceiver(mReceiver);
	}

	private String generateDefaultText() {
		// Labels the output as "channel:index", for example "0:7".
		return "" + mActiveChannel + ":" + mActiveIndex;
	}

	@Override
	public void kick() {
	}

	@Override
	public void removedFromPatch() {
		// A deleted module no longer hears MIDI.
		MidiEngine.getInstance().removeControlChangeReceiver(mReceiver);
		super.removedFromPatch();
	}

	@Override
	public void saveContents(MirerexSaver saver, boolean topLevel)
			throws ParserConfigurationException {
		// Nothing is written while armed, so a patch saved before any message loads back still
		// armed.
		if (!mAutoAssignArmed) {
			saver.beginElement(TAG_MATCH);
			saver.addAttribute(ATTRIBUTE_INDEX, mActiveIndex);
			saver.addAttribute(ATTRIBUTE_CHANNEL, mActiveChannel);
			saver.endElement();
		}
	}

	@Override
	public void loadContents(MirerexLoader loader, Element element)
			throws ParserConfigurationException {
		Element matchElement = XMLDOMLoader.getChildByTagName(element, TAG_MATCH);
		if (matchElement != null) {
			mActiveIndex = XMLDOMLoader.parseIntegerAttribute(matchElement,
					ATTRIBUTE_INDEX, mActiveIndex);
			mActiveChannel = XMLDOMLoader.parseIntegerAttribute(matchElement,
					ATTRIBUTE_CHANNEL, mActiveChannel);
			// A missing attribute keeps the current value; if either value is negative the module
			// arms again, and the next message reassigns both.
			mAutoAssignArmed = (mActiveIndex < 0) || (mActiveChannel < 0);
			mValue.setDefaultText(generateDefaultText());
		}
	}

	@Override
	public void reset() {
		mActiveChannel = -1;
		mActiveIndex = -1;
		mAutoAssignArmed = true;
		// Puts back the plain "value" label that the auto-assigned "channel:index" replaced.
		mValue.setDefaultText(VALUE_TEXT);
	}

	@Override
	public boolean isResettable() {
		return true;
	}
}
