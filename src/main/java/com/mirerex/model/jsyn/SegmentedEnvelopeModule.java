/*
 * Keeps a SegmentedEnvelope of up to 64 frames together with an EnvelopePoints editor. The editor
 * holds the working copy: it is copied into the envelope at construction and, if dirty, again
 * before every queue command is sent. Points and the sustain and release loops are saved to and
 * loaded from XML. Export phases declare and build the envelope from a data array, set its loops,
 * and queue it into connected modules.
 */
package com.mirerex.model.jsyn;

import com.jsyn.data.SegmentedEnvelope;
import com.jsyn.swing.EnvelopePoints;
import com.softsynth.util.IndentingWriter;
import com.mirerex.model.MirerexExporter;
import com.mirerex.model.MirerexLoader;
import com.mirerex.model.MirerexSaver;
import com.mirerex.model.XMLDOMLoader;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Model class for SegmentedEnvelope module.
 */
public class SegmentedEnvelopeModule extends SequentialDataModuleBase {
	/**
	 * The same object as the base class's sequential data, cast once in the constructor.
	 */
	final SegmentedEnvelope envelope;
	final EnvelopePoints points;
	private static final int MAX_POINTS = 64;

	public SegmentedEnvelopeModule() {
		super(new SegmentedEnvelope(MAX_POINTS));
		envelope = (SegmentedEnvelope) getSequentialData();
		points = new EnvelopePoints();
		points.setName("env");
		// The default shape is four segments, each 0.5 long: up to 1.0, down to 0.2, up to 0.8,
		// and down to 0.0.
		points.add( 0.5, 1.0 );
		points.add( 0.5, 0.2 );
		points.add( 0.5, 0.8 );
		points.add( 0.5, 0.0 );
		// Copies the default points into the envelope so the data is valid before anything is
		// queued.
		points.updateEnvelope(envelope);
	}
	
	/** Get the point editor. */
	public EnvelopePoints getPoints() {
		return points;
	}
	
	/** Get the maximum number of points. */
	public int getMaxPoints() {
		return MAX_POINTS;
	}

	protected void sendQueueCommand(int commandCode) {
		// Flushes pending edits first, so the queued data matches the editor.
		points.updateEnvelopeIfDirty(envelope);		
		super.sendQueueCommand(commandCode);
	}
	
	void writeEnvelopeFrame(MirerexSaver writer, double duration, double value)
	throws ParserConfigurationException {
		writer.beginElement("frame");
		writer.addAttribute("dur", duration);
		writer.addAttribute("value", value);
		writer.endElement();
	}

	void writeEnvelopeLoop(MirerexSaver writer, String type, int begin, int end)
	throws ParserConfigurationException {
		writer.beginElement("loop");
	writer.addAttribute("name", type);
		writer.addAttribute("begin", begin);
		writer.addAttribute("end", end);
		writer.endElement();
	}

	/**
	 * The layout is envelope[immediate] > frames > frame[dur,value]..., then loops >
	 * loop[name,begin,end]. Both the sustain and the release loop are written, whether or not they
	 * are set.
	 */
	public void saveContents(MirerexSaver writer, boolean topLevel) throws ParserConfigurationException {
		writer.beginElement("envelope");
		writer.addAttribute("immediate", immediate);
		writer.beginElement("frames");
		for (int i = 0; i < points.size(); i++) {
			double point[] = points.getPoint(i);
			writeEnvelopeFrame(writer, point[0], point[1]);
		}
		writer.endElement();
		writer.beginElement("loops");
		writeEnvelopeLoop(writer, "sustain", points.getSustainBegin(), points
				.getSustainEnd());
		writeEnvelopeLoop(writer, "release", points.getReleaseBegin(), points
				.getReleaseEnd());
		writer.endElement();
		writer.endElement();
	}

	public void loadContents(MirerexLoader loader, Element moduleElement)
	throws ParserConfigurationException {

		Element envelopeElement = XMLDOMLoader.getChildByTagName(moduleElement,
				"envelope");
		// A missing envelope element leaves the current points and immediate flag untouched.
		if (envelopeElement == null) return;
		
		// The current value serves as the default when the attribute is absent.
		immediate = XMLDOMLoader.parseBooleanAttribute(envelopeElement, "immediate", immediate);

		// Points are cleared only once an envelope element exists, so a missing frames element
		// yields an empty point list.
		points.clear();
		Element framesElement = XMLDOMLoader.getChildByTagName(envelopeElement,
				"frames");
		if (framesElement != null) {
			List<Element> frames = XMLDOMLoader.getChildrenByTagName(
					framesElement, "frame");
			if (frames != null) {
				for (int i = 0; i < frames.size(); i++) {
					Element frame = frames.get(i);
					double dur = XMLDOMLoader.parseDoubleAttribute(frame, "dur");
					double value = XMLDOMLoader.parseDoubleAttribute(frame,
							"value");
					points.add(dur, value);
				}
			}
		}
		Element loopsElement = XMLDOMLoader.getChildByTagName(envelopeElement,
				"loops");
		if (loopsElement != null) {
			List<Element> loops = XMLDOMLoader.getChildrenByTagName(loopsElement, "loop");
			if (loops != null) {
				for (int i = 0; i < loops.size(); i++) {
					Element loopElement = loops.get(i);
					String loopType = loopElement.getAttribute("name");
					int begin = XMLDOMLoader.parseIntegerAttribute(loopElement, "begin");
					int end = XMLDOMLoader.parseIntegerAttribute(loopElement, "end");
					// Loop names other than sustain and release are ignored; if a name repeats,
					// the later loop wins.
					if ("sustain".equals(loopType)) {
						points.setSustainLoop(begin, end);
					} else if ("release".equals(loopType)) {
						points.setReleaseLoop(begin, end);
					}
				}	
			}
		}
	}
	public Class getExportedClass() {
		return SegmentedEnvelope.class;
	}

	/**
	 * Phase 0 registers the class, phase 2 declares the field, phase 4 builds the data and the
	 * envelope, and phases 8 and 9 queue the on and off portions into connected modules.
	 */
	public void exportJavaSource(MirerexExporter exporter, int phase) {
		super.exportJavaSource(exporter, phase);
		
		IndentingWriter writer = exporter.getWriter();
		
		switch (phase) {

		case 0: {
			exporter.addClass(getExportedClass());
			break;
		}
		case 2: {
			writer.println(getExportedClassName() + " " + getExportedObjectName()
					+ ";");
			break;
		}

		case 4: {
			// Example: for object "env" this writes "double[] envData = {", one "duration, value,"
			// line per point, "};", then "env = new <class>( envData );".
			String dataName = getExportedObjectName() + "Data";
			writer.println("double[] " + dataName + " = {");
			writer.indent();
			for (int i = 0; i < points.size(); i++) {
				double[] point = points.getPoint(i);
				writer.println(point[0] + ", " + point[1] + ",");
			}
			writer.undent();
			writer.println("};");
			writer.println(getExportedObjectName() + " = new "
					+ getExportedClassName() + "( " + dataName + " );" );

			// Add sustain and release loops if set.
			if (points.getSustainBegin() >= 0) {
				writer.println(getExportedObjectName() + ".setSustainBegin( "
						+ points.getSustainBegin() + " );");
				writer.println(getExportedObjectName() + ".setSustainEnd( "
						+ points.getSustainEnd() + " );");
			}

			if (points.getReleaseBegin() >= 0) {
				writer.println(getExportedObjectName() + ".setReleaseBegin( "
						+ points.getReleaseBegin() + " );");
				writer.println(getExportedObjectName() + ".setReleaseEnd( "
						+ points.getReleaseEnd() + " );");
			}
			break;
		}

		case 8: {
			// Writes, for each connected module, a line such as "voice.dataQueue.queueOn( env,
			// timeStamp);".
			exportQueueToConnected(writer, "queueOn", ", timeStamp");	
			break;
		}

		case 9: {
			// The off call adds a false argument before the time stamp.
			exportQueueToConnected(writer, "queueOff", ", false, timeStamp");
			break;
		}
		}

	}
}
