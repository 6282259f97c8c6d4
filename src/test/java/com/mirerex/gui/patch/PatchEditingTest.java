/*
 * Drives the patch editor in a shown main window on one shared engine, through mouse, key and menu
 * events: modules are added, wired, moved, edited, cut, pasted, deleted and undone. Class setup
 * writes a help patch below the working folder, starts the engine with a TestFrame as its GUI
 * service and takes the first top patch. Each test begins by clearing that patch and marking it
 * clean. Work posted to the engine is awaited with drain, which empties the command queue and then
 * runs two rounds of Swing events so rebuilt views exist before the assertions. Helpers find
 * components by type and text in the Swing tree and dispatch synthetic events on the Swing thread
 * through edt.
 */
package com.mirerex.gui.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirerex.gui.LogWindow;
import com.mirerex.gui.MirerexFrame;
import com.mirerex.model.MirerexCommand;
import com.mirerex.model.MirerexEngine;
import com.mirerex.model.core.CoreBundle;
import com.mirerex.model.core.PatchModulePresenter;
import com.mirerex.model.jsyn.JSynBundle;
import com.mirerex.model.midi.MidiBundle;
import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.InputDoubleJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.JTextFieldDirty;
import com.mirerex.plugin.JTextFieldDouble;
import com.mirerex.plugin.MirerexModule;
import com.mirerex.plugin.ModuleInfo;
import com.mirerex.plugin.ModulePresenter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The patch editor's jobs, done in a shown main window as a user does them: mouse events go to
 * the module views, menu items and buttons are clicked. Only the file chooser and the save
 * question are answered by the test.
 */
public class PatchEditingTest
{
	/** The main window, with the file chooser answered. */
	static class TestFrame extends MirerexFrame
	{
		/**
		 * askSaveFile returns this in place of asking the user; it stays null until a test sets
		 * it.
		 */
		File saveFile;
		/**
		 * Keeps the last value passed to setPlayKeysOverride, so a test can check that the name
		 * field turns play keys off and back on.
		 */
		boolean playKeysOverride;

		TestFrame( MirerexEngine engine )
		{
			super( engine );
		}

		@Override
		public File askSaveFile( File defaultFile )
		{
			return saveFile;
		}

		@Override
		public void setPlayKeysOverride( boolean b )
		{
			playKeysOverride = b;
			super.setPlayKeysOverride( b );
		}
	}

	/** A top patch whose save question is answered with a JOptionPane option. */
	static class AnsweringPatch extends PatchModulePresenter
	{
		/**
		 * askUserYesNoCancel returns this in place of showing the question; tests set a
		 * JOptionPane option such as CANCEL_OPTION, NO_OPTION or YES_OPTION.
		 */
		int answer;

		AnsweringPatch()
		{
			// The presenter is built directly rather than through Bundle.createModule, so its
			// bundle and name are set here by hand.
			getModule().setBundle( CoreBundle.getInstance() );
			setType( "patch" );
			getModule().setName( "answering" );
		}

		@Override
		public int askUserYesNoCancel( String message, String title )
		{
			return answer;
		}
	}

	private static final File HELP_FOLDER = new File( "help" );
	private static final File HELP_FILE = new File( "help/core/compare.xml" );
	/**
	 * True only when the help folder did not exist before setup, so teardown removes just the
	 * folders that setup created.
	 */
	private static boolean madeHelpFolder;
	private static MirerexEngine engine;
	private static TestFrame frame;
	private static PatchModulePresenter top;

	@BeforeClass
	public static void setUpClass() throws Exception
	{
		// Help patches are looked up below the working folder when the bundles are first read.
		madeHelpFolder = !HELP_FOLDER.exists();
		// mkdirs makes help/core when needed; the file holds a patch named compareHelp with one
		// compare module, which the compare module's Help item opens in the header menu test.
		HELP_FILE.getParentFile().mkdirs();
		Files.writeString( HELP_FILE.toPath(), "<mirerex version=\"0.5.26\"><module bundle=\"core\" id=\"0\" "
				+ "name=\"compareHelp\" type=\"patch\"><modules><module bundle=\"core\" id=\"0\" name=\"compare\" "
				+ "type=\"compare\"/></modules></module></mirerex>" );
		engine = MirerexEngine.getInstance();
		// The frame is made and shown on the Swing thread and registered as the GUI service before
		// engine.start is called.
		edt( () -> {
			frame = new TestFrame( engine );
			engine.setGUIService( frame );
			frame.setSize( 1200, 900 );
			frame.setVisible( true );
		} );
		engine.start();
		// Every test works in this first top patch, so start must have made at least one.
		top = engine.getTopPatches()[0];
	}

	@AfterClass
	public static void tearDownClass() throws Exception
	{
		// The help file is always deleted, but its folders only when setup made them; File.delete
		// leaves a folder that is not empty in place.
		HELP_FILE.delete();
		if( madeHelpFolder )
		{
			HELP_FILE.getParentFile().delete();
			HELP_FOLDER.delete();
		}
		// The engine stops before the frame is disposed on the Swing thread.
		engine.stop();
		edt( () -> frame.dispose() );
	}

	@Before
	public void setUp() throws Exception
	{
		// Empties the top patch and waits for the removals before markClean, so the clearing
		// itself does not leave the patch dirty and each test starts with no modules and a clean
		// title.
		edt( () -> top.showMainEditor() );
		top.clear();
		drain();
		top.markClean();
	}

	/**
	 * Like Runnable but allowed to throw a checked exception, so test steps can be passed to edt.
	 */
	interface Work
	{
		void run() throws Exception;
	}

	private static void edt( Work work ) throws Exception
	{
		// Any Exception thrown on the Swing thread is caught there, kept in this array and
		// rethrown on the test thread; an Error such as a failed assertion is not caught and
		// reaches invokeAndWait instead.
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait( () -> {
			try
			{
				work.run();
			}
			catch( Exception e )
			{
				thrown[0] = e;
			}
		} );
		if( thrown[0] != null ) throw thrown[0];
	}

	/** Waits for the engine and for the views it rebuilds on the Swing thread. */
	private static void drain() throws Exception
	{
		// Fails the test when drainCommandQueue, given 2000, returns zero or less.
		assertTrue( engine.drainCommandQueue( 2000 ) > 0 );
		// Two empty Swing tasks: the first lets the events posted while the engine worked run, the
		// second any those posted in turn, such as view rebuilds.
		edt( () -> {} );
		edt( () -> {} );
	}

	private static ModulePresenter add( PatchModulePresenter patch, Bundle bundle, String type, int x, int y )
			throws Exception
	{
		// The new module is taken to be the last presenter in the patch, which holds because
		// modules are added one at a time and listed in the order they were added.
		engine.sendAddModule( bundle, patch, type, x, y );
		drain();
		ModulePresenter[] presenters = patch.getPresenters();
		return presenters[presenters.length - 1];
	}

	private static ModulePresenter plus( int x, int y ) throws Exception
	{
		// The core "+" module, which the patch names plus, plus2 and so on, as the first test
		// checks.
		return add( top, CoreBundle.getInstance(), "+", x, y );
	}

	private static Jack jack( ModulePresenter presenter, String name )
	{
		return presenter.getModule().getJackByName( name );
	}

	private static JComponent plug( ModulePresenter presenter, String name )
	{
		// The component drawn for the jack's plug, reached through its JackPartner; wiring mouse
		// events go to it.
		return jack( presenter, name ).getPartner().getComponent();
	}

	/**
	 * Depth-first in component order, testing each component before its children, and returning
	 * the first match or null. A JMenu's popup is not among its children, so menuItem and edit
	 * pass the popup itself as root.
	 */
	private static <T> T find( Container root, Class<T> type, Predicate<T> test )
	{
		for( Component component : root.getComponents() )
		{
			if( type.isInstance( component ) && test.test( type.cast( component ) ) ) return type.cast( component );
			if( component instanceof Container )
			{
				T found = find( (Container) component, type, test );
				if( found != null ) return found;
			}
		}
		return null;
	}

	private static <T extends AbstractButton> T button( Container root, Class<T> type, String text )
	{
		return find( root, type, b -> text.equals( b.getText() ) );
	}

	private static JMenuItem menuItem( String menu, String... path )
	{
		// Starts from the popup of the top menu whose text equals menu; each path entry then picks
		// an item in the current popup and steps into it when it is a submenu. For example,
		// "Modules", "core", "math", "+" leads through the core and math submenus to the + item,
		// which is returned.
		Container container = null;
		for( int i = 0; i < frame.getJMenuBar().getMenuCount(); i++ )
		{
			JMenu m = frame.getJMenuBar().getMenu( i );
			if( m.getText().equals( menu ) ) container = m.getPopupMenu();
		}
		JMenuItem item = null;
		for( String text : path )
		{
			item = button( container, JMenuItem.class, text );
			if( item instanceof JMenu ) container = ( (JMenu) item ).getPopupMenu();
		}
		return item;
	}

	/** The Edit menu item whose text starts with the given word. */
	private static JMenuItem edit( String word )
	{
		// Menu index 1 is taken as the Edit menu; matching on the first word is needed because
		// items such as Undo carry the command in their text, for example "Undo add voice".
		return find( frame.getJMenuBar().getMenu( 1 ).getPopupMenu(), JMenuItem.class,
				i -> i.getText().startsWith( word ) );
	}

	private static void mouse( Component c, int id, int x, int y, int modifiers, int clicks ) throws Exception
	{
		// The event goes straight to the component on the Swing thread, so no real pointer or
		// screen position is involved; the button is always BUTTON1, and modifiers tell which keys
		// and buttons are held.
		edt( () -> c.dispatchEvent( new MouseEvent( c, id, System.currentTimeMillis(), modifiers, x, y, clicks,
				false, MouseEvent.BUTTON1 ) ) );
	}

	private static void click( Component c, int modifiers ) throws Exception
	{
		// Only a press and a release at 3, 3 are sent; no MOUSE_CLICKED event follows, so a
		// double-click is sent through mouse directly.
		mouse( c, MouseEvent.MOUSE_PRESSED, 3, 3, modifiers, 1 );
		mouse( c, MouseEvent.MOUSE_RELEASED, 3, 3, modifiers, 1 );
	}

	/** Drags a wire from one jack's plug and lets go over another's. */
	private static void wire( JComponent from, JComponent to ) throws Exception
	{
		// Press on the source, enter the target with button 1 held, then release on the source:
		// Swing delivers a drag's release to the component where the press began. Drain then waits
		// for any connect command.
		mouse( from, MouseEvent.MOUSE_PRESSED, 3, 3, 0, 1 );
		mouse( to, MouseEvent.MOUSE_ENTERED, 3, 3, InputEvent.BUTTON1_DOWN_MASK, 0 );
		mouse( from, MouseEvent.MOUSE_RELEASED, 3, 3, 0, 1 );
		drain();
	}

	/** Types the text into the field and presses Enter. */
	private static void type( JTextFieldDirty field, String text ) throws Exception
	{
		edt( () -> {
			// postActionEvent runs the field's action listeners as Enter would.
			field.setText( text );
			field.postActionEvent();
		} );
	}

	private static PatchBox box()
	{
		// The PatchBox of the top patch's frame, where module views sit and background mouse
		// events go.
		return top.getPatchFrame().getPatchEditor().getPatchBox();
	}

	/** Paints the patch frame, so the wires on its glass pane are drawn and can be picked. */
	private static void paint( PatchFrame patchFrame ) throws Exception
	{
		// paintImmediately paints the whole root pane at once instead of queuing a repaint.
		edt( () -> patchFrame.getRootPane().paintImmediately( patchFrame.getRootPane().getBounds() ) );
	}

	private static JPopupMenu headerMenu( ModulePresenter presenter ) throws Exception
	{
		JComponent header = presenter.getView().getHeader();
		// A right-button press with popupTrigger true opens the header menu; the release is a
		// plain one. The shown menu is then taken as the first visible JPopupMenu in any window.
		edt( () -> header.dispatchEvent( new MouseEvent( header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 3, 3, 1, true, MouseEvent.BUTTON3 ) ) );
		mouse( header, MouseEvent.MOUSE_RELEASED, 3, 3, 0, 1 );
		JPopupMenu menu = null;
		for( Window w : Window.getWindows() )
		{
			// Only the first visible popup is kept, so callers hide each menu after use, letting
			// the next search find the new one.
			if( menu == null ) menu = find( w, JPopupMenu.class, JPopupMenu::isVisible );
		}
		assertNotNull( menu );
		return menu;
	}

	private static boolean enabled( JPopupMenu menu, String text )
	{
		return button( menu, JMenuItem.class, text ).isEnabled();
	}

	@Test
	public void addByTreeMenuDropAndButtonsGivesUniqueNamesMarksDirtyAndLogs() throws Exception
	{
		// Double-click the "+" leaf of the module tree.
		JTree tree = find( frame.getContentPane(), JTree.class, t -> true );
		// Rows are all expanded in a first pass, since expanding changes the row count; the second
		// pass finds the core bundle's "+" ModuleInfo and sends its row a press with a click count
		// of 2.
		edt( () -> {
			for( int row = 0; row < tree.getRowCount(); row++ )
				tree.expandRow( row );
			for( int row = 0; row < tree.getRowCount(); row++ )
			{
				Object node = ( (DefaultMutableTreeNode) tree.getPathForRow( row ).getLastPathComponent() ).getUserObject();
				if( node instanceof ModuleInfo && ( (ModuleInfo) node ).getType().equals( "+" )
						&& ( (ModuleInfo) node ).getBundle() == CoreBundle.getInstance() )
				{
					tree.setSelectionRow( row );
					Rectangle r = tree.getRowBounds( row );
					tree.dispatchEvent( new MouseEvent( tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
							r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1 ) );
					break;
				}
			}
		} );
		// The Modules menu, a drop at 300,120, and the buttons.
		edt( () -> menuItem( "Modules", "core", "math", "+" ).doClick() );
		drain();
		// An engine add at 300, 120 stands for a drop at that point; the view must end up exactly
		// there.
		ModulePresenter dropped = add( top, CoreBundle.getInstance(), "show", 300, 120 );
		edt( () -> {
			// The two buttons add a patch module and a voice module, which get the names patch and
			// voice.
			button( top.getPatchFrame(), javax.swing.JButton.class, "Add Patch" ).doClick();
			button( top.getPatchFrame(), javax.swing.JButton.class, "Add Voice" ).doClick();
		} );
		drain();

		List<String> names = new ArrayList<String>();
		for( ModulePresenter p : top.getPresenters() )
			names.add( p.getModule().getName() );
		// The tree double-click and the menu item each add a "+", so the second one becomes plus2;
		// the list follows the order of adding.
		assertEquals( List.of( "plus", "plus2", "show", "patch", "voice" ), names );
		assertEquals( new Point( 300, 120 ), dropped.getView().getLocation() );
		// A title ending in " *" shows the patch has changed since setUp marked it clean.
		assertTrue( top.getPatchFrame().getTitle().endsWith( " *" ) );
		// The Undo item names the last command, the voice add.
		assertEquals( "Undo add voice", edit( "Undo" ).getText() );
		// The log window shows the log records.
		LogWindow log = find( frame.getContentPane(), LogWindow.class, w -> true );
		// Module adds are logged at INFO, and the log window's text area shows the record for the
		// second "+".
		assertTrue( find( log, JTextArea.class, a -> true ).getText().contains( "INFO: add module: plus2" ) );
		// An info without a module class still makes a presenter.
		assertNotNull( new ModuleInfo( null, "none", null, null, "none" ).makeModulePresenter() );
	}

	@Test
	public void headerClicksSelectDragMovesSelectionAndRubberBandSelects() throws Exception
	{
		ModulePresenter a = plus( 20, 20 );
		ModulePresenter b = plus( 200, 20 );
		JComponent headerA = a.getView().getHeader();
		JComponent headerB = b.getView().getHeader();
		// A plain click selects a, shift-click adds b, and shift-clicking a again toggles it off,
		// leaving only b.
		click( headerA, 0 );
		click( headerB, InputEvent.SHIFT_DOWN_MASK );
		assertEquals( 2, box().getSelectedModulePresenters().length );
		click( headerA, InputEvent.SHIFT_DOWN_MASK );
		assertEquals( List.of( b ), List.of( box().getSelectedModulePresenters() ) );

		// Dragging a header moves the selection and marks the patch dirty.
		click( headerA, InputEvent.SHIFT_DOWN_MASK );
		// Marked clean after the reselect, so only the drag can make the patch dirty again.
		top.markClean();
		// The press at 3, 3 and the drag ending at 33, 23 give a move of 30, 20, applied to both
		// selected views: a goes from 20, 20 to 50, 40 and b from 200, 20 to 230, 40.
		mouse( headerA, MouseEvent.MOUSE_PRESSED, 3, 3, 0, 1 );
		mouse( headerA, MouseEvent.MOUSE_DRAGGED, 20, 13, InputEvent.BUTTON1_DOWN_MASK, 0 );
		mouse( headerA, MouseEvent.MOUSE_DRAGGED, 33, 23, InputEvent.BUTTON1_DOWN_MASK, 0 );
		mouse( headerA, MouseEvent.MOUSE_RELEASED, 33, 23, 0, 1 );
		assertEquals( new Point( 50, 40 ), a.getView().getLocation() );
		assertEquals( new Point( 230, 40 ), b.getView().getLocation() );
		assertTrue( top.isDirty() );
		assertTrue( top.getPatchFrame().getTitle().endsWith( " *" ) );

		// A rubber band from the background selects what it touches.
		paint( top.getPatchFrame() );
		// A press on the background at 5, 5 clears the selection; the rectangle out to 100, 60
		// touches a at 50, 40 but not b at 230, 40.
		mouse( box(), MouseEvent.MOUSE_PRESSED, 5, 5, 0, 1 );
		assertEquals( 0, box().getSelectedModulePresenters().length );
		mouse( box(), MouseEvent.MOUSE_DRAGGED, 100, 60, InputEvent.BUTTON1_DOWN_MASK, 0 );
		mouse( box(), MouseEvent.MOUSE_RELEASED, 100, 60, 0, 1 );
		assertEquals( List.of( a ), List.of( box().getSelectedModulePresenters() ) );
	}

	@Test
	public void dragFromOutputConnectsRefusedPairsStayApartAndWiresComeOff() throws Exception
	{
		ModulePresenter a = plus( 20, 20 );
		ModulePresenter b = plus( 200, 20 );
		Jack out = jack( a, "out" );
		Jack in = jack( b, "A" );
		// Its own module's input and another output refuse the wire.
		for( JComponent target : new JComponent[] { plug( a, "A" ), plug( b, "out" ) } )
		{
			// Neither target may connect: a's own A fails willAccept's rule against jacks of the
			// same module, and b's out is a second output.
			wire( plug( a, "out" ), target );
			assertEquals( 0, out.getConnectedCount() );
		}
		wire( plug( a, "out" ), plug( b, "A" ) );
		// After a wire to another module's input, that input is the output's first connection.
		assertEquals( in, out.getConnected( 0 ) );
		assertTrue( top.isDirty() );
		// The undo text names both jacks of the new wire.
		assertEquals( "Undo connect out to A", edit( "Undo" ).getText() );

		// Clicking the wire cuts it; Undo puts it back.
		paint( top.getPatchFrame() );
		JComponent outPlug = plug( a, "out" );
		// The wire is taken to leave the plug at its right edge, so a point 6 pixels right of the
		// plug at half its height lies on it; subtracting the box's screen location gives PatchBox
		// coordinates.
		Point wire = outPlug.getLocationOnScreen();
		wire.translate( outPlug.getWidth() + 6, outPlug.getHeight() / 2 );
		Point boxLoc = box().getLocationOnScreen();
		// A press and release on the drawn wire cuts it.
		mouse( box(), MouseEvent.MOUSE_PRESSED, wire.x - boxLoc.x, wire.y - boxLoc.y, 0, 1 );
		mouse( box(), MouseEvent.MOUSE_RELEASED, wire.x - boxLoc.x, wire.y - boxLoc.y, 0, 1 );
		drain();
		assertEquals( 0, out.getConnectedCount() );
		assertEquals( "Undo disconnect out from A", edit( "Undo" ).getText() );
		// Undoing the disconnect puts the same connection back.
		edt( () -> edit( "Undo" ).doClick() );
		drain();
		assertEquals( in, out.getConnected( 0 ) );

		// Dragging the wire's end away from the input pulls it off.
		mouse( plug( b, "A" ), MouseEvent.MOUSE_PRESSED, 3, 3, 0, 1 );
		// Leaving the input's plug with button 1 held and releasing at 30, 60 outside it pulls the
		// wire off, and both ends lose the connection, as Jack.disconnect removes it from each
		// jack.
		mouse( plug( b, "A" ), MouseEvent.MOUSE_EXITED, 30, 60, InputEvent.BUTTON1_DOWN_MASK, 0 );
		mouse( plug( b, "A" ), MouseEvent.MOUSE_RELEASED, 30, 60, 0, 1 );
		drain();
		assertEquals( 0, out.getConnectedCount() );
		assertEquals( 0, in.getConnectedCount() );
	}

	@Test
	public void verticalDragOnInputBoxSetsValueAndFaderPlusShowShowsTheSum() throws Exception
	{
		ModulePresenter fader = add( top, CoreBundle.getInstance(), "fader", 20, 20 );
		ModulePresenter plus = plus( 100, 20 );
		ModulePresenter show = add( top, CoreBundle.getInstance(), "show", 250, 20 );
		// fader out feeds plus A, and plus out feeds the show module's set jack.
		engine.sendConnectJacks( jack( fader, "out" ), jack( plus, "A" ) );
		engine.sendConnectJacks( jack( plus, "out" ), jack( show, "set" ) );
		drain();

		InputDoubleJack b = (InputDoubleJack) jack( plus, "B" );
		// The generic view shows B as a JackInABox whose text is the jack name until a value is
		// dragged.
		JackInABox bBox = (JackInABox) ( (GenericModuleView) plus.getView() ).getJackView( b );
		assertEquals( "B", bBox.getText() );
		// A press at y 50 and drags to 30 and then 10: two steps of 20 pixels, 40 upward in all.
		mouse( bBox, MouseEvent.MOUSE_PRESSED, 10, 50, 0, 1 );
		mouse( bBox, MouseEvent.MOUSE_DRAGGED, 10, 30, InputEvent.BUTTON1_DOWN_MASK, 0 );
		mouse( bBox, MouseEvent.MOUSE_DRAGGED, 10, 10, InputEvent.BUTTON1_DOWN_MASK, 0 );
		// 40 pixels up at 1% of the range each.
		assertEquals( 40.0, b.getValue(), 1e-9 );
		// The dragged value is shown with four decimals.
		assertEquals( "40.0000", bBox.getText() );
		// The value stays shown while the pointer is over the box.
		mouse( bBox, MouseEvent.MOUSE_RELEASED, 10, 10, 0, 1 );
		assertEquals( "40.0000", bBox.getText() );
		// Leaving the box puts the jack name back.
		mouse( bBox, MouseEvent.MOUSE_EXITED, 10, 90, 0, 0 );
		assertEquals( "B", bBox.getText() );

		InputDoubleJack faderIn = (InputDoubleJack) jack( fader, "in" );
		// The slider is set to a quarter of its maximum; with B at 40, show must receive 65, so
		// the fader gives 25 at that point.
		edt( () -> faderIn.getBoundedRangeModel().setValue( faderIn.getBoundedRangeModel().getMaximum() / 4 ) );
		drain();
		assertEquals( 65.0, ( (InputDoubleJack) jack( show, "set" ) ).getValue(), 1e-6 );
	}

	@Test
	public void moduleEditorRenamesSetsTheJackShowsErrorsAndTurnsPlayKeysOff() throws Exception
	{
		ModulePresenter plus = plus( 20, 20 );
		// A double-click on the header opens the editor.
		mouse( plus.getView().getHeader(), MouseEvent.MOUSE_CLICKED, 3, 3, 0, 2 );
		// showJackEditor returns the editor component, which the test searches for its fields.
		Container editor = (Container) plus.showJackEditor();
		assertTrue( editor.isShowing() );

		// The first JTextFieldDirty that is not a JTextFieldDouble is taken as the name field.
		JTextFieldDirty name = find( editor, JTextFieldDirty.class, f -> !( f instanceof JTextFieldDouble ) );
		// The focus listeners are called directly: gaining focus must set the play-keys override
		// to true, and losing it must set it back to false.
		for( FocusListener l : name.getFocusListeners() )
			l.focusGained( new FocusEvent( name, FocusEvent.FOCUS_GAINED ) );
		assertTrue( frame.playKeysOverride );
		type( name, "adder" );
		for( FocusListener l : name.getFocusListeners() )
			l.focusLost( new FocusEvent( name, FocusEvent.FOCUS_LOST ) );
		assertFalse( frame.playKeysOverride );
		assertEquals( "adder", plus.getModule().getName() );
		// The header's text follows the new module name.
		assertEquals( "adder", ( (LabelledCanvas) plus.getView().getHeader() ).getText() );

		// The first jack editor is A's: min, value and max fields, then the slider.
		InputDoubleJack a = (InputDoubleJack) jack( plus, "A" );
		List<JTextFieldDouble> fields = new ArrayList<JTextFieldDouble>();
		// Collects every field: the test never matches.
		find( editor, JTextFieldDouble.class, f -> !fields.add( f ) );
		// The fields come in the order min, value, max, so index 1 is the value field and index 2
		// the max field.
		JTextFieldDouble value = fields.get( 1 );
		JTextFieldDouble max = fields.get( 2 );
		// Text that is not a number makes the field show "Error!".
		type( value, "abc" );
		assertEquals( "Error!", value.getText() );
		type( value, "12" );
		type( max, "50" );
		assertEquals( 12.0, a.getValue(), 0.0 );
		assertEquals( 50.0, a.getMax(), 0.0 );
		JSlider slider = find( editor, JSlider.class, s -> true );
		// The slider at its maximum sets A to the new max of 50.
		edt( () -> slider.setValue( slider.getMaximum() ) );
		assertEquals( 50.0, a.getValue(), 1e-9 );
		plus.hideMainEditor();

		// An emptied name opens again in an empty field.
		type( name, "" );
		Container[] again = new Container[1];
		// After the name is set to empty, the reopened editor's name field must show an empty
		// string.
		edt( () -> again[0] = (Container) plus.showJackEditor() );
		JTextFieldDirty empty = find( again[0], JTextFieldDirty.class, f -> !( f instanceof JTextFieldDouble ) );
		assertEquals( "", empty.getText() );
		plus.hideMainEditor();
	}

	@Test
	public void headerMenuOffersDocHelpResetWhereTheyExistAndDeletes() throws Exception
	{
		// Modules from three bundles with different header items enabled: the sine oscillator
		// offers Doc but neither Help nor Reset, the MIDI CC module offers Reset, and compare
		// offers Help from the file written in setup but no Doc.
		ModulePresenter compare = add( top, CoreBundle.getInstance(), "compare", 20, 20 );
		ModulePresenter osc = add( top, JSynBundle.getInstance(), "sineOsc", 150, 20 );
		ModulePresenter cc = add( top, MidiBundle.getInstance(), "ccInAuto", 300, 20 );

		JPopupMenu menu = headerMenu( osc );
		assertTrue( enabled( menu, "Doc..." ) );
		assertFalse( enabled( menu, "Help..." ) );
		assertFalse( enabled( menu, "Reset" ) );
		// The menu is hidden so the next headerMenu call finds the new one.
		edt( () -> menu.setVisible( false ) );
		JPopupMenu ccMenu = headerMenu( cc );
		assertTrue( enabled( ccMenu, "Reset" ) );
		edt( () -> {
			// Delete removes the module, so findPresenterByName gives null for its name
			// afterwards.
			button( ccMenu, JMenuItem.class, "Delete" ).doClick();
			ccMenu.setVisible( false );
		} );
		drain();
		assertNull( top.findPresenterByName( "ccInAuto" ) );

		// Help opens help/core/compare.xml as a new top patch.
		JPopupMenu compareMenu = headerMenu( compare );
		assertFalse( enabled( compareMenu, "Doc..." ) );
		assertTrue( enabled( compareMenu, "Help..." ) );
		// The help patch must be added as a new top patch at index tops and brought to the front.
		int tops = engine.getTopPatches().length;
		edt( () -> {
			button( compareMenu, JMenuItem.class, "Help..." ).doClick();
			compareMenu.setVisible( false );
		} );
		drain();
		PatchModulePresenter help = engine.getTopPatches()[tops];
		assertEquals( help, engine.getFrontPatchPresenter() );
		// It holds the compare module from the help file written in setup.
		assertNotNull( help.findPresenterByName( "compare" ) );
		assertTrue( help.getPatchFrame().isShowing() );
	}

	@Test
	public void cutPasteDeleteAndUndoKeepOffsetsAndConnections() throws Exception
	{
		ModulePresenter a = plus( 20, 20 );
		ModulePresenter b = plus( 200, 20 );
		// a's out feeds b's A, so paste can be checked to rewire the copied pair to each other.
		engine.sendConnectJacks( jack( a, "out" ), jack( b, "A" ) );
		drain();
		edt( () -> {
			a.getView().setSelected( true );
			b.getView().setSelected( true );
			// Cut removes both selected modules from the patch.
			edit( "Cut" ).doClick();
		} );
		drain();
		assertEquals( 0, top.getPresenters().length );

		// Each paste moves 20 further from the cut place at 20, 20: the left module lands at 40,
		// 40, then at 60, 60. The pasted pair comes selected, and the copy of a's out is wired to
		// the copy of b's A.
		for( int offset = 20; offset <= 40; offset += 20 )
		{
			edt( () -> edit( "Paste" ).doClick() );
			drain();
			ModulePresenter[] pasted = box().getSelectedModulePresenters();
			assertEquals( 2, pasted.length );
			// The order of the selected pair is not relied on; the one further left is a's copy.
			ModulePresenter first = pasted[0].getView().getX() < pasted[1].getView().getX() ? pasted[0] : pasted[1];
			ModulePresenter second = first == pasted[0] ? pasted[1] : pasted[0];
			assertEquals( new Point( 20 + offset, 20 + offset ), first.getView().getLocation() );
			assertEquals( jack( second, "A" ), jack( first, "out" ).getConnected( 0 ) );
		}
		assertEquals( 4, top.getPresenters().length );

		// Delete from the menu, Undo brings the modules back.
		edt( () -> edit( "Delete" ).doClick() );
		drain();
		assertEquals( 2, top.getPresenters().length );
		// Delete acts on the selection, the last pasted pair, leaving 2, and the undo text counts
		// the modules.
		assertEquals( "Undo delete 2 modules", edit( "Undo" ).getText() );
		edt( () -> edit( "Undo" ).doClick() );
		drain();
		assertEquals( 4, top.getPresenters().length );

		// The Delete key and Backspace delete the selection too.
		edt( () -> {
			box().deselectAll();
			top.getPresenters()[0].getView().setSelected( true );
			// A KEY_TYPED event with character 127, the ASCII delete character, deletes the
			// selected module.
			box().dispatchEvent( new KeyEvent( box(), KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UNDEFINED, (char) 127 ) );
		} );
		drain();
		assertEquals( 3, top.getPresenters().length );
		edt( () -> {
			top.getPresenters()[0].getView().setSelected( true );
			// A KEY_PRESSED Backspace deletes the selected module too.
			box().dispatchEvent( new KeyEvent( box(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_BACK_SPACE, '\b' ) );
		} );
		drain();
		assertEquals( 2, top.getPresenters().length );

		// Undo of a delete leaves out a wire from a module that no longer has its old name.
		ModulePresenter c = plus( 400, 20 );
		ModulePresenter d = plus( 550, 20 );
		engine.sendConnectJacks( jack( c, "out" ), jack( d, "A" ) );
		drain();
		edt( () -> {
			box().deselectAll();
			d.getView().setSelected( true );
			edit( "Delete" ).doClick();
		} );
		drain();
		// The old name is freed in the patch and c is renamed directly, outside the engine's
		// command queue.
		top.freeUniqueName( c.getModule().getName() );
		c.getModule().setName( "renamed" );
		edt( () -> edit( "Undo" ).doClick() );
		drain();
		assertEquals( 4, top.getPresenters().length );
		// d is back, making 4, but c's out has no connection.
		assertEquals( 0, jack( c, "out" ).getConnectedCount() );
	}

	@Test
	public void subPatchOpensItsFrameShowsItsJackModulesAndParentsListOpensParent() throws Exception
	{
		PatchModulePresenter sub = (PatchModulePresenter) add( top, CoreBundle.getInstance(), "patch", 20, 20 );
		// A double-click on a sub-patch header opens its own frame and brings it to the front.
		mouse( sub.getView().getHeader(), MouseEvent.MOUSE_CLICKED, 3, 3, 0, 2 );
		drain();
		assertTrue( sub.getPatchFrame().isShowing() );
		assertEquals( sub, engine.getFrontPatchPresenter() );

		// Each of the core and JSyn input and output modules gives the sub-patch module a jack of
		// the same name, whose plug must be drawn inside the sub-patch's view in the parent.
		add( sub, CoreBundle.getInstance(), "input", 20, 20 );
		add( sub, CoreBundle.getInstance(), "output", 150, 20 );
		add( sub, JSynBundle.getInstance(), "aInput", 20, 100 );
		add( sub, JSynBundle.getInstance(), "aOutput", 150, 100 );
		drain();
		for( String name : new String[] { "input", "output", "aInput", "aOutput" } )
		{
			Jack outer = sub.getModule().getJackByName( name );
			assertTrue( name, SwingUtilities.isDescendingFrom( outer.getPartner().getComponent(), sub.getView() ) );
		}

		// The parents combo lists the top patch as top0; selecting it brings that patch to the
		// front.
		JComboBox<?> parents = find( sub.getPatchFrame(), JComboBox.class, c -> true );
		assertEquals( "top0", parents.getItemAt( 0 ) );
		edt( () -> parents.setSelectedIndex( 0 ) );
		assertEquals( top, engine.getFrontPatchPresenter() );
	}

	@Test
	public void newOpensATopPatchAndClosingADirtyOneAsksToSave() throws Exception
	{
		int tops = engine.getTopPatches().length;
		// New waits while the engine thread is busy, since its work changes the same lists.
		CountDownLatch busy = new CountDownLatch( 1 );
		// This command holds the engine thread until the latch is released, so New must not have
		// added a top patch while it waits.
		engine.send( new MirerexCommand()
		{
			public void execute()
			{
				try
				{
					busy.await();
				}
				catch( InterruptedException e )
				{
					throw new RuntimeException( e );
				}
			}

			public void undo()
			{
			}
		} );
		edt( () -> menuItem( "File", "New" ).doClick() );
		assertEquals( tops, engine.getTopPatches().length );
		// Releasing the latch lets the engine finish this command and then the work of New.
		busy.countDown();
		drain();
		assertEquals( tops + 1, engine.getTopPatches().length );
		assertEquals( engine.getTopPatches()[tops], engine.getFrontPatchPresenter() );

		TopPatchEditor topEditor = top.getPatchFrame().getTopPatchEditor();
		// Two AnsweringPatch frames are opened, each made dirty by adding a "+" module.
		AnsweringPatch patch = new AnsweringPatch();
		AnsweringPatch other = new AnsweringPatch();
		edt( () -> {
			topEditor.openPatchFrame( patch );
			topEditor.openPatchFrame( other );
		} );
		add( patch, CoreBundle.getInstance(), "+", 20, 20 );
		add( other, CoreBundle.getInstance(), "+", 20, 20 );

		// Cancel keeps the frame open; No closes it without saving.
		patch.answer = JOptionPane.CANCEL_OPTION;
		// doDefaultCloseAction runs the frame's close handling, which asks askUserYesNoCancel
		// because the patch has changes.
		edt( () -> patch.getPatchFrame().doDefaultCloseAction() );
		assertTrue( patch.getPatchFrame().isVisible() );
		patch.answer = JOptionPane.NO_OPTION;
		edt( () -> patch.getPatchFrame().doDefaultCloseAction() );
		drain();
		assertFalse( patch.getPatchFrame().isVisible() );
		// Closing without saving also empties the patch.
		assertEquals( 0, patch.getPresenters().length );

		// Yes saves to the chosen file, then closes.
		frame.saveFile = File.createTempFile( "answering", ".xml" );
		frame.saveFile.deleteOnExit();
		other.answer = JOptionPane.YES_OPTION;
		edt( () -> other.getPatchFrame().doDefaultCloseAction() );
		drain();
		assertFalse( other.getPatchFrame().isVisible() );
		// askSaveFile returns frame.saveFile, so the saved XML is written there and holds the "+"
		// module under its name plus.
		assertTrue( Files.readString( frame.saveFile.toPath() ).contains( "name=\"plus\"" ) );
	}
}
