/*
 * Runs an applet, also launchable as a desktop window, that edits, plays, records and stores a
 * single-track score of dynamic notes. init builds a bank of voices that feed two pass-through
 * units into the stereo line out, and puts a voice allocator behind the score instrument. It then
 * seeds a five-note track and builds the editor toolbar. The toolbar handlers share the score,
 * track, editor and lastFile fields. Playback and recording both go through setupScorePlayer, and
 * saving and opening move the whole score as java.beans XML.
 */
package com.mirerex.apps;

import com.jsyn.JSyn;
import com.jsyn.Synthesizer;
import com.jsyn.instruments.SubtractiveSynthVoice;
import com.jsyn.swing.JAppletFrame;
import com.jsyn.unitgen.LineOut;
import com.jsyn.unitgen.PassThrough;
import com.jsyn.util.VoiceAllocator;
import com.jsyn.util.WaveRecorder;
import com.softsynth.math.AudioMath;
import com.softsynth.score.JSynScoreClock;
import com.softsynth.score.Score;
import com.softsynth.score.ScoreClock;
import com.softsynth.score.ScoreInstrument;
import com.softsynth.score.ScorePlayer;
import com.softsynth.score.ScoreThread;
import com.mirerex.gui.AlertUser;
import com.mirerex.gui.EasyFileChooser;
import com.mirerex.model.music.DynamicIntonationEditor;
import com.mirerex.model.music.DynamicNote;
import com.mirerex.model.music.DynamicScoreInstrument;
import com.mirerex.model.music.DynamicTrack;
import com.mirerex.model.music.Intonation;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DynamicScoreApplet extends JApplet {
	private static final long serialVersionUID = 6356019695587244862L;
	private static final String VERSION = "0.0.9";
	private static final String COPYRIGHT = "(C) 2011 Example Corp - BETA - Do Not Distribute";
	
	/**
	 * Size of the voice bank; the allocator can only spread overlapping notes over these voices.
	 */
	private static final int MAX_VOICES = 12;

	/* Sound */
	private Synthesizer synth;
	private VoiceAllocator allocator;
	private LineOut lineOut;
	/**
	 * Lead time in seconds added to the synth's current time, so notes are scheduled ahead of when
	 * they sound.
	 */
	private static final double ADVANCE = 0.2;
	private ScoreInstrument instrument;

	/* Sequence stuff */
	private Score score;
	private DynamicIntonationEditor dynamicEditor;
	private DynamicTrack sequence;
	private ScorePlayer scorePlayer;
	/**
	 * Factor that turns the editor's start and stop offsets into seconds; see setupScorePlayer.
	 */
	private double timeScale = 0.5;
	/**
	 * XML bytes of the last copied or cut notes, or null before any copy; because it holds bytes,
	 * each paste decodes new note objects.
	 */
	private byte[] noteClipboard;
	private JFrame frame;
	/**
	 * Score file last saved or opened successfully; the Save button writes here and the file
	 * choosers start from it.
	 */
	private File lastFile;
	private JButton saveButton;
	private WaveRecorder recorder;
	private PassThrough leftPass;
	private PassThrough rightPass;
	private File lastRecordingFile;
	private JButton recordButton;
	private SubtractiveSynthVoice voices[];
	private ScoreThread scoreThread;
	private ScoreClock clock;
	/** The elements, and the attributes as name=value, that a saved score is written with. */
	private static final List<String> SCORE_XML = Arrays.asList("java", "object", "void", "int",
			"double", "class=" + XMLDecoder.class.getName(), "class=" + Score.class.getName(),
			"class=" + DynamicTrack.class.getName(), "class=" + DynamicNote.class.getName(),
			"method=add", "property=elements", "property=notes", "property=basis",
			"property=numerator", "property=denominator", "property=onTime", "property=time",
			"property=pitch");

	public void init() {
		synth = JSyn.createSynthesizer();
		synth.add(lineOut = new LineOut());

		// This will let us multiplex a mono sound to left and right.
		synth.add(leftPass = new PassThrough());
		synth.add(rightPass = new PassThrough());
		// Left pass feeds line-out channel 0 and right pass feeds channel 1; the recorder later
		// taps the same two units, so what plays is what gets recorded.
		leftPass.getOutput().connect(0, lineOut.input, 0);
		rightPass.getOutput().connect(0, lineOut.input, 1);

		// Add a bunch of voices.
		voices = new SubtractiveSynthVoice[MAX_VOICES];
		for (int i = 0; i < MAX_VOICES; i++) {
			SubtractiveSynthVoice voice = new SubtractiveSynthVoice();
			synth.add(voice);
			// Each mono voice drives both passes, so both channels carry the same signal.
			voice.getOutput().connect(leftPass);
			voice.getOutput().connect(rightPass);
			voices[i] = voice;
		}

		allocator = new VoiceAllocator(voices);
		clock = new JSynScoreClock(synth);
		instrument = new DynamicScoreInstrument(clock, allocator);

		// The player gets its own clock on the same synthesizer, separate from the instrument's
		// clock.
		scorePlayer = new ScorePlayer(new JSynScoreClock(synth));
		scorePlayer.setAdvance(ADVANCE);

		score = new Score();
		sequence = new DynamicTrack();
		sequence.setInstrument(instrument);
		score.add(sequence);

		// Seed track: the first note is at the frequency of MIDI pitch 60, and each later note is
		// built from the note before it and a pair of integers.
		DynamicNote note = new DynamicNote(AudioMath.pitchToFrequency(60));
		sequence.add(note);
		sequence.add(note = new DynamicNote(note, 3, 2));
		note.setTime(1.0);
		sequence.add(note = new DynamicNote(note, 5, 4));
		note.setTime(2.0);
		sequence.add(note = new DynamicNote(note, 4, 5));
		// The last three notes all get time 2.0, so they start together.
		note.setTime(2.0);
		sequence.add(note = new DynamicNote(note, 4, 5));
		note.setTime(2.0);

		// Times were set after each add, so the track is sorted once here to put the notes in time
		// order.
		sequence.sortByTime();

		setupGUI();

		Intonation.getInstance().print();

	}

	private void setupGUI() {
		setLayout(new BorderLayout());

		dynamicEditor = new DynamicIntonationEditor(sequence);
		add("Center", dynamicEditor);

		JButton startButton = new JButton("Start");
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				startPlaying();
			}
		});
		dynamicEditor.addToToolbar(startButton);

		JButton stopButton = new JButton("Stop");
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				stopPlaying();
			}
		});
		dynamicEditor.addToToolbar(stopButton);

		JButton saveAsButton = new JButton("SaveAs...");
		saveAsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				saveSequenceAs();
				// Save is enabled as soon as Save As is pressed, so its handler below still checks
				// lastFile, which is set only after a write succeeds.
				saveButton.setEnabled(true);
			}
		});
		dynamicEditor.addToToolbar(saveAsButton);

		saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (lastFile != null) {
					saveSequence(lastFile);
				}
			}
		});
		dynamicEditor.addToToolbar(saveButton);
		saveButton.setEnabled(false);

		JButton loadButton = new JButton("Open");
		loadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				loadSequence();
			}
		});
		dynamicEditor.addToToolbar(loadButton);

		JButton cutButton = new JButton("Cut");
		cutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				cutNotes();
			}
		});
		dynamicEditor.addToToolbar(cutButton);

		JButton copyButton = new JButton("Copy");
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				copyNotes();
			}
		});
		dynamicEditor.addToToolbar(copyButton);

		JButton pasteButton = new JButton("Paste");
		pasteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				pasteNotes();
			}
		});
		dynamicEditor.addToToolbar(pasteButton);

		recordButton = new JButton("Record");
		recordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				recordScore();
			}
		});
		dynamicEditor.addToToolbar(recordButton);

		// Lays out the container holding the applet again so the editor and toolbar appear; this
		// needs the applet to already have a parent.
		getParent().validate();
	}

	protected void recordScore() {
		File file = EasyFileChooser.chooseSaveFileAWT(
				"Select a WAV file for the recording.", frame,
				lastRecordingFile, ".wav");
		if (file != null) {
			// Appends the extension when it is missing, e.g. "take1" becomes "take1.wav" in the
			// same folder.
			if (!file.getName().endsWith(".wav")) {
				file = new File(file.getParent(), file.getName() + ".wav");
			}
			lastRecordingFile = file;
			// Recording waits on synth time, so it runs on its own thread instead of blocking the
			// button's event thread.
			new Thread() {
				public void run() {
					recordThreadRun();
				}
			}.start();
		}
	}

	protected void recordThreadRun() {
		// The button is disabled while a recording runs and is re-enabled after the try block,
		// also when a caught exception ends the recording early.
		recordButton.setEnabled(false);
		try {
			recorder = new WaveRecorder(synth, lastRecordingFile);
			System.out.println("Writing to WAV file "
					+ lastRecordingFile.getAbsolutePath());
			// Both pass units are tapped into recorder channels 0 and 1 before the recorder
			// starts, so the first notes are captured.
			leftPass.output.connect(0, recorder.getInput(), 0);
			rightPass.output.connect(0, recorder.getInput(), 1);
			recorder.start();
			double startTime = setupScorePlayer();
			scorePlayer.play(score, startTime);
			// Recording continues for 2 seconds of synth time after play returns, then the
			// recorder is stopped and closed so the file is complete.
			synth.sleepFor(2.0);
			recorder.stop();
			recorder.close();
			System.out.println("Finished recording.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		recordButton.setEnabled(true);
	}

	protected void pasteNotes() {
		if (noteClipboard != null) {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					noteClipboard);
			XMLDecoder decoder = new XMLDecoder(inputStream);
			// copyNotes is the only writer of the clipboard and always encodes a DynamicNote
			// array, so the cast matches.
			DynamicNote[] noteArray = (DynamicNote[]) decoder.readObject();
			decoder.close();
			dynamicEditor.pasteNotes(noteArray);
		}
	}

	protected void copyNotes() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(outputStream);
		DynamicNote[] noteArray = dynamicEditor.getSelectedNotes();
		encoder.writeObject(noteArray);
		encoder.close();
		// Closing the encoder before taking the bytes flushes the full document into the stream.
		noteClipboard = outputStream.toByteArray();
	}

	protected void cutNotes() {
		// Copy runs first, while the notes are still selected; deleting them first would leave
		// nothing to copy.
		copyNotes();
		dynamicEditor.deleteSelectedNotes();
	}

	protected void stopPlaying() {
		// scoreThread stays null until the first Start, so Stop before any playback only resets
		// the editor.
		if (scoreThread != null) {
			scoreThread.stop();
		}
		dynamicEditor.elementPlayed(null);
	}

	protected void startPlaying() {
		double startTime = setupScorePlayer();
		// Each Start makes a new thread on the current score, so a score opened since the last
		// play is the one heard.
		scoreThread = new ScoreThread(score);
		scoreThread.start(scorePlayer, startTime);
	}

	/**
	 * Set the chase and stop times of the ScorePlayer and return the time at
	 * which the score should start.
	 */
	private double setupScorePlayer() {
		// Use startOffset to decide where to start playing.
		double startOffset = dynamicEditor.getStartOffset() * timeScale;
		double playStartTime = synth.getCurrentTime() + ADVANCE;
		scorePlayer.setChaseUntil(playStartTime);
		// Example: a start offset of 4 gives 2.0 s at timeScale 0.5. With synth time 10.0 the
		// chase point is 10.2 and the returned start time is 8.2, which puts the point 2.0 s into
		// the score at 10.2.
		playStartTime -= startOffset;
		// Continuing the example: a stop offset of 8 gives 4.0 s, so the player stops after 8.2 +
		// 4.0 = 12.2.
		double playStopTime = playStartTime
				+ (dynamicEditor.getStopOffset() * timeScale);
		scorePlayer.setStopAfter(playStopTime);

		return playStartTime;
	}

	@Override
	public void start() {
		// The synth starts before its line out, and stop below halts them in the reverse order.
		synth.start();
		lineOut.start();
	}

	@Override
	public void stop() {
		lineOut.stop();
		synth.stop();
		dynamicEditor.elementPlayed(null);
	}

	public void saveSequenceAs() {
		File file = EasyFileChooser.chooseSaveFileXML(
				"Select a folder and a name for saving.", frame, lastFile);
		if (file != null) {
			saveSequence(file);
		}
	}

	private void saveSequence(File file) {
		try {
			FileOutputStream os = new FileOutputStream(file);
			XMLEncoder encoder = new XMLEncoder(os);
			encoder.writeObject(score);
			encoder.close();
			// lastFile moves only after a successful write, so a failed save leaves Save pointed
			// at the previous file.
			lastFile = file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			AlertUser.showError(frame, "The score was not saved. " + e);
		}
	}

	/**
	 * Refuses a file that names any element, class, method or property that a saved score does
	 * not use, or has a DOCTYPE, before the XML decoder reads it: the decoder makes any class
	 * and calls any method that a file names. The decoder is then given these same bytes.
	 */
	private static void checkScoreXML(final File file, byte[] xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With DOCTYPE refused, no entity declarations can add text, so the element checks see
		// exactly what is in the bytes.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml), new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				// Example: <void property="pitch"> passes because "void" and "property=pitch" are
				// listed, while <object class="java.io.File"> fails because that class pair is
				// not.
				boolean known = SCORE_XML.contains(qName);
				for (int i = 0; i < attributes.getLength(); i++) {
					String name = attributes.getQName(i);
					// version, id and idref pass with any value, since the encoder writes them for
					// the header and for objects that are referred to more than once.
					known &= name.equals("version") || name.equals("id") || name.equals("idref")
							|| SCORE_XML.contains(name + "=" + attributes.getValue(i));
				}
				if (!known) {
					throw new SAXException(file + " is not a saved score.");
				}
			}
		});
	}

	/**
	 * Display a file chooser and let user navigate.
	 */
	public void loadSequence() {
		File file = EasyFileChooser.chooseOpenFileXML(
				"Select a file to load a score from.", frame, lastFile);
		if (file != null) {
			try {
				// The bytes are read once, and both the check and the decoder read from this same
				// array.
				byte[] xml = Files.readAllBytes(file.toPath());
				checkScoreXML(file, xml);
				XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml));
				Score opened;
				try {
					opened = (Score) decoder.readObject();
				} finally {
					decoder.close();
				}
				// The first element must be a DynamicTrack, or the catch below reports the
				// failure. sequence and score are assigned only after this succeeds, so a failed
				// open leaves the current score in place.
				sequence = (DynamicTrack) opened.getElements().get(0);
				score = opened;
				// The applet's instrument is attached again so the opened track plays through the
				// same voice allocator.
				sequence.setInstrument(instrument);
				dynamicEditor.setDynamicTrack(sequence);
				validate();
				dynamicEditor.repaint();
				// lastFile updates only after a successful load, so later saves and choosers start
				// from the opened file.
				lastFile = file;
			} catch (Exception e) {
				e.printStackTrace();
				AlertUser.showError(frame, "The score was not opened. " + e);
			}
		}
	}

	/**
	 * The frame is the parent for the file choosers and error dialogs; it stays null unless main
	 * sets it.
	 */
	private void setFrame(JFrame frame) {
		this.frame = frame;
	}

	public static void main(String args[]) {
		DynamicScoreApplet applet = new DynamicScoreApplet();
		JAppletFrame frame = new JAppletFrame("DynamicScoreEditor V"
				+ VERSION + ", " + COPYRIGHT, applet);
		applet.setFrame(frame);
		frame.setSize(1200, 1000);
		frame.setVisible(true);
		frame.test();
	}

}
