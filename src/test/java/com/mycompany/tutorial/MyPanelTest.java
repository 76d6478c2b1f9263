/*
 * Drives the game client end to end against a live server on port 1500. Each test starts a server,
 * opens a client panel or the connection dialog, and acts on it with mouse presses and key presses
 * sent on the Swing thread. Results are read from the panel's client board, its text panes and
 * action list, and an off-screen rendering of the board. Peer sockets join as further players, so
 * the server has other clients to broadcast to and to wait for. After each test the server is
 * stopped and every window disposed, so the next test starts with a free port and an empty screen.
 */
package com.mycompany.tutorial;

import static com.mycompany.tutorial.TestHelpers.answerChooser;
import static com.mycompany.tutorial.TestHelpers.find;
import static com.mycompany.tutorial.TestHelpers.onSwing;
import static com.mycompany.tutorial.TestHelpers.put;
import static com.mycompany.tutorial.TestHelpers.startServer;
import static com.mycompany.tutorial.TestHelpers.stopServer;
import static com.mycompany.tutorial.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.mycompany.tutorial.TestHelpers.Peer;

/**
 * The client against a real server on port 1500, the port it always connects to.
 */
public class MyPanelTest {
	/**
	 * Set before each test and stopped after it.
	 */
	private Server server;

	@Before
	public void startGameServer() {
		server = startServer(1500);
	}

	@After
	public void stopGameServer() throws Exception {
		// stopServer returns only once port 1500 can be bound again, so the next test's server can
		// listen on it.
		stopServer(server, 1500);
		// Disposes game frames and dialogs alike, so dialog() and gameWindows() in the next test
		// find no leftovers.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	/** Opens a team 1 client with no overlay and waits until its Barracks is on its board. */
	private MyPanel open(String name) throws Exception {
		// No shapefile is given, so the chooser the panel opens is cancelled.
		MyPanel panel = TestHelpers.openPanel(name, 1, null);
		// owned matches the exact name, so this wait also shows the server did not rename the
		// player.
		waitFor(() -> owned(panel, name) != null);
		// let the client also take the board that the server sends everyone once it has joined
		Thread.sleep(500);
		return panel;
	}

	/**
	 * Returns the first unit whose owner equals the name, scanning x then y over the 25 by 25
	 * board, or null when there is none.
	 */
	private static Unit owned(MyPanel panel, String name) {
		for (int x = 0; x < 25; x++) {
			for (int y = 0; y < 25; y++) {
				if (panel.getUnit(x, y) != null && panel.getUnit(x, y).owningPlayer.equals(name)) {
					return panel.getUnit(x, y);
				}
			}
		}
		return null;
	}

	/**
	 * Presses at pixel (5,5) inside cell (x,y), off the cell's border; only a press is dispatched,
	 * with no release or click event.
	 */
	private static void click(MyPanel panel, int x, int y, int button) throws Exception {
		onSwing(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0,
				panel.LeftEdge + x * panel.gridCellSize + 5, panel.TopEdge + y * panel.gridCellSize + 5, 1, false, button)));
	}

	/**
	 * Calls each key listener's keyPressed directly, so the panel needs no keyboard focus; the key
	 * code is undefined, so listeners must go by the typed character.
	 */
	private static void key(MyPanel panel, char typed) throws Exception {
		onSwing(() -> {
			for (KeyListener listener : panel.getKeyListeners()) {
				listener.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, typed));
			}
		});
	}

	/**
	 * Renders the board with drawLocal into an 800 by 600 image on the Swing thread, so pixels can
	 * be checked without a visible window.
	 */
	private static BufferedImage draw(MyPanel panel) throws Exception {
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		onSwing(() -> panel.drawLocal(image.getGraphics()));
		return image;
	}

	/** Whether the pixel at (dx,dy) inside cell (x,y) has the colour. */
	private static boolean drawn(BufferedImage image, MyPanel panel, int x, int y, int dx, int dy, Color colour) {
		// Uses the same cell-to-pixel mapping as click, so the offset (dx,dy) is measured from the
		// cell's top-left corner.
		return image.getRGB(panel.LeftEdge + x * panel.gridCellSize + dx, panel.TopEdge + y * panel.gridCellSize + dy) == colour.getRGB();
	}

	/**
	 * Returns the first showing dialog with exactly this title, or null; hidden or disposed
	 * dialogs are skipped, which is how a test sees a dialog close.
	 */
	private static JDialog dialog(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
	}

	/**
	 * The number of showing frames with the game frame's title; it lets the test prove that Cancel
	 * opened no second game.
	 */
	private static int gameWindows() {
		int count = 0;
		for (Frame frame : Frame.getFrames()) {
			count += frame.isShowing() && frame.getTitle().equals("c0000000 -project 288") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void connectionDialogOkOpensTheGameAndCancelOpensNothing() throws Exception {
		run.main(null);
		waitFor(() -> dialog("Connection") != null);
		JDialog connection = dialog("Connection");
		JTextField address = find(connection, JTextField.class, "IP Address: ");
		JTextField name = find(connection, JTextField.class, "Name");
		onSwing(() -> {
			// After Other is chosen, the address field is expected to be empty on focus. The typed
			// address must survive losing and regaining focus.
			find(connection, JComboBox.class, null).setSelectedItem("Other");
			address.dispatchEvent(new FocusEvent(address, FocusEvent.FOCUS_GAINED));
			assertEquals("", address.getText());
			address.setText("127.0.0.1");
			address.dispatchEvent(new FocusEvent(address, FocusEvent.FOCUS_LOST));
			address.dispatchEvent(new FocusEvent(address, FocusEvent.FOCUS_GAINED));
			name.setText("dialog");
		});
		assertEquals("127.0.0.1", address.getText());
		// The game panel opened by OK shows a shapefile chooser; this arranges for it to be
		// cancelled before the click.
		answerChooser(null);
		onSwing(() -> find(connection, JButton.class, "OK").doClick());
		waitFor(() -> gameWindows() == 1);
		JFrame game = null;
		// Keeps the last showing frame whose title starts with the game prefix.
		for (Frame frame : Frame.getFrames()) {
			game = frame.isShowing() && frame.getTitle().startsWith("c0000000") ? (JFrame) frame : game;
		}
		MyPanel panel = find(game, MyPanel.class, null);
		// The first player to join is expected to own the Barracks at (0,0).
		waitFor(() -> panel.getUnit(0, 0) != null);
		assertEquals("dialog", panel.getUnit(0, 0).owningPlayer);
		// Closing the game frame is expected to end the program.
		assertEquals(JFrame.EXIT_ON_CLOSE, game.getDefaultCloseOperation());

		run.main(null);
		waitFor(() -> dialog("Connection") != null);
		onSwing(() -> find(dialog("Connection"), JButton.class, "Cancel").doClick());
		waitFor(() -> dialog("Connection") == null);
		// Each empty invokeAndWait returns only after the events queued before it have run, so any
		// frame Cancel queued would be showing before the count.
		onSwing(() -> { });
		onSwing(() -> { });
		assertEquals(1, gameWindows());
	}

	@Test
	public void loginDrawsOwnUnitsWhiteTeamsInTheirColoursAndAGlyphPerType() throws Exception {
		// A team 1 peer joins first and takes the Barracks at (0,0), so me gets the next left-edge
		// slot at y 5.
		new Peer(1500, "other", 1);
		MyPanel panel = open("me");
		assertEquals(5, owned(panel, "me").Y);
		onSwing(() -> {
			// The other player's Infantry, Machine Gunner and Artillery (types 1 to 3) go straight
			// into the client board at (5,5), (7,5) and (9,5), so each glyph can be checked on its
			// own.
			put(panel.gsClient, new Unit(1, "other"), 1, 5, 5);
			put(panel.gsClient, new Unit(2, "other"), 1, 7, 5);
			put(panel.gsClient, new Unit(3, "other"), 1, 9, 5);
		});
		BufferedImage image = draw(panel);
		// Own units are drawn white, other team 1 units yellow and team 2 units blue, each checked
		// at offset (9,9) in the cell.
		assertTrue(drawn(image, panel, 0, 5, 9, 9, Color.white));
		assertTrue(drawn(image, panel, 0, 0, 9, 9, Color.yellow));
		// Barracks: a cross
		assertTrue(drawn(image, panel, 24, 24, 9, 9, Color.blue));
		// The cross also covers the cell's corner.
		assertTrue(drawn(image, panel, 24, 24, 0, 0, Color.blue));
		// Infantry: a triangle
		assertTrue(drawn(image, panel, 5, 5, 9, 0, Color.yellow));
		// The triangle covers the top middle of the cell but not the left middle.
		assertFalse(drawn(image, panel, 5, 5, 0, 9, Color.yellow));
		// Machine Gunner: a diamond
		assertTrue(drawn(image, panel, 7, 5, 0, 9, Color.yellow));
		// The diamond covers the left middle but not offset (9,9).
		assertFalse(drawn(image, panel, 7, 5, 9, 9, Color.yellow));
		// Artillery: a plus
		assertTrue(drawn(image, panel, 9, 5, 9, 9, Color.yellow));
		// The plus covers offset (9,9) but not the corner.
		assertFalse(drawn(image, panel, 9, 5, 0, 0, Color.yellow));
	}

	@Test
	public void leftClickShowsTheCellsUnitAndOwnActions() throws Exception {
		MyPanel panel = open("me");
		// Selects own Barracks at (0,0); the info text must start with the type name and list
		// status, health, team and owner.
		click(panel, 0, 0, MouseEvent.BUTTON1);
		String info = panel.consoleInfo.getText();
		assertTrue(info.startsWith("Barracks\n"));
		assertTrue(info.contains("Curren Status: Idle\nHP: 500/500\nTeam: 1 Owned by: me\nCurrent Orders:"));
		// Own Barracks offers three actions, with the first selected.
		assertEquals(3, panel.possibleActionList.getModel().getSize());
		assertEquals(0, panel.possibleActionList.getSelectedIndex());

		// Another player's Barracks shows its info but lists no actions.
		click(panel, 24, 24, MouseEvent.BUTTON1);
		assertTrue(panel.consoleInfo.getText().contains("Team: 2 Owned by: Name(1)"));
		assertEquals(0, panel.possibleActionList.getModel().getSize());

		// An empty cell clears the info text.
		click(panel, 5, 5, MouseEvent.BUTTON1);
		assertEquals("", panel.consoleInfo.getText());
	}

	@Test
	public void rightClickQueuesTheSelectedActionOnlyWithinRangeVacancyAndQueue() throws Exception {
		MyPanel panel = open("me");
		Unit barracks = panel.getUnit(0, 0);
		click(panel, 0, 0, MouseEvent.BUTTON1);
		// 'r' at index 0 stays at 0, three 'f' presses stop at the last index, 2, and two 'r'
		// presses return to 0, which is Create Infantry, ID 101.
		key(panel, 'r');
		assertEquals(0, panel.possibleActionList.getSelectedIndex());
		for (int press = 0; press < 3; press++) {
			key(panel, 'f');
		}
		assertEquals(2, panel.possibleActionList.getSelectedIndex());
		key(panel, 'r');
		key(panel, 'r');

		// Four right clicks with Create Infantry: (5,5) is out of range, (0,0) is the Barracks'
		// own cell, (1,1) is queued, and (2,2) finds the one-order queue full. The log must show
		// the three refusals in that order.
		click(panel, 5, 5, MouseEvent.BUTTON3);
		click(panel, 0, 0, MouseEvent.BUTTON3);
		click(panel, 1, 1, MouseEvent.BUTTON3);
		click(panel, 2, 2, MouseEvent.BUTTON3);
		String log = panel.consoleOutput.getText();
		assertTrue(log.contains("Not within Range\nCan not target there\nOrder queue is full"));
		assertEquals(1, barracks.standingOrders.size());
		assertEquals(101, barracks.standingOrders.get(0).ID);
		assertTrue(panel.consoleInfo.getText().contains("Create Infantry from: 0,0 to 1,1"));
		// The queued target (1,1) is expected green, and (2,2) cyan where (4,0) is not.
		BufferedImage image = draw(panel);
		assertTrue(drawn(image, panel, 1, 1, 0, 0, Color.green));
		assertTrue(drawn(image, panel, 2, 2, 0, 9, Color.cyan));
		assertFalse(drawn(image, panel, 4, 0, 0, 9, Color.cyan));

		// a move sets the destination that the next order starts from
		Unit infantry = put(panel.gsClient, new Unit(1, "me"), 1, 3, 3);
		// Moves to (3,6), then 'f' picks the next action, aimed at (3,12); its origin must be y 6,
		// the move's destination, not the unit's cell at y 3.
		click(panel, 3, 3, MouseEvent.BUTTON1);
		click(panel, 3, 6, MouseEvent.BUTTON3);
		key(panel, 'f');
		click(panel, 3, 12, MouseEvent.BUTTON3);
		assertEquals(2, infantry.standingOrders.size());
		assertEquals(6, infantry.standingOrders.get(1).originY);

		// the server's next board has no unit on the selected cell: a right click queues nothing
		new Peer(1500, "peer", 2);
		waitFor(() -> panel.getUnit(3, 3) == null);
		// Nothing is asserted after this click: the test passes as long as the handler throws
		// nothing.
		click(panel, 3, 9, MouseEvent.BUTTON3);
	}

	@Test
	public void qCancelsTheSelectedUnitsOrders() throws Exception {
		MyPanel panel = open("me");
		Unit infantry = put(panel.gsClient, new Unit(1, "me"), 1, 3, 3);
		click(panel, 3, 3, MouseEvent.BUTTON1);
		click(panel, 3, 6, MouseEvent.BUTTON3);
		assertEquals(1, infantry.standingOrders.size());
		// 'q' empties the queue and resets the destination to the unit's own cell (3,3), undoing
		// the queued move to (3,6).
		key(panel, 'q');
		assertTrue(infantry.standingOrders.isEmpty());
		assertEquals(3, infantry.destinationX);
		assertEquals(3, infantry.destinationY);
	}

	@Test
	public void readyAndSpaceLockInAndTheTurnRunsWhenEveryClientIsReady() throws Exception {
		// The team 2 peer is a second client, so this client's lock-in alone must not run the
		// turn.
		Peer peer = new Peer(1500, "peer", 2);
		MyPanel panel = open("me");
		click(panel, 0, 0, MouseEvent.BUTTON1);
		// With a unit selected, space first locks in (label Unready) and then unlocks (label
		// Ready).
		key(panel, ' ');
		assertEquals("Unready", panel.readyButton.getLabel());
		key(panel, ' ');
		assertEquals("Ready", panel.readyButton.getLabel());
		// an order queued after the first lock-in goes with the second
		click(panel, 1, 1, MouseEvent.BUTTON3);
		// Calls the AWT Ready button's listener directly to lock in again, now carrying the Create
		// Infantry order for (1,1) from the still-selected Barracks.
		onSwing(() -> panel.readyButton.getActionListeners()[0].actionPerformed(
				new ActionEvent(panel.readyButton, ActionEvent.ACTION_PERFORMED, panel.readyButton.getActionCommand())));
		assertEquals("Unready", panel.readyButton.getLabel());
		// The peer is not ready yet, so no turn has run.
		assertFalse(panel.consoleOutput.getText().contains("Turn 1:"));

		// The peer's ready message completes the lock-ins. The turn then creates unit 1 for me at
		// (1,1), and the button returns to Ready.
		peer.send(11, "ready", null);
		waitFor(() -> panel.consoleOutput.getText().contains("Turn 1:"));
		waitFor(() -> panel.getUnit(1, 1) != null);
		assertEquals(1, panel.getUnit(1, 1).ID);
		assertEquals("me", panel.getUnit(1, 1).owningPlayer);
		assertEquals("Ready", panel.readyButton.getLabel());
	}

	@Test
	public void bSendsAChatMessageThatEveryClientGets() throws Exception {
		Peer peer = new Peer(1500, "peer", 2);
		MyPanel panel = open("me");
		// The peer must receive the chat as a type 1 message ending with the sender's name and the
		// text; whatever precedes it is not checked.
		key(panel, 'b');
		assertTrue(peer.read(1).SentMessage.getMessage().endsWith(" me: Test message\n"));
	}

	@Test
	public void eStartsAFreshBoardForEveryClient() throws Exception {
		Peer peer = new Peer(1500, "peer", 2);
		MyPanel panel = open("me");
		key(panel, 'e');
		// The peer's own Barracks is at (24,19), as the first team 2 player's. Reading boards
		// until that cell is empty skips those sent before the reset.
		while (peer.read(11).gsToSend.Map[24][19].occupyingUnit != null) {
		}
		// The fresh board keeps only the Barracks at (24,24), ID 101, and restarts the turn count
		// at 0.
		waitFor(() -> panel.getUnit(0, 0) == null);
		assertEquals(101, panel.getUnit(24, 24).ID);
		assertEquals(0, panel.gsClient.turnNumber);
	}

	@Test
	public void resizingKeepsThePanelWithinItsBoundsAndThePanesFollow() throws Exception {
		MyPanel panel = open("me");
		JFrame frame = new JFrame();
		// shown as run shows it; no click follows, so only the resizes lay the panes out
		onSwing(() -> {
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
		});
		// After layout the tabbed pane is 256 wide and lies wholly left of the board.
		waitFor(() -> panel.tabbedPane.getWidth() == 256 && panel.tabbedPane.getX() + 256 < panel.LeftEdge);
		// the AWT Ready button is drawn where the layout moved it: the middle of its label shows
		Robot robot = new Robot();
		waitFor(() -> {
			BufferedImage shot = robot.createScreenCapture(new Rectangle(panel.readyButton.getLocationOnScreen(), panel.readyButton.getSize()));
			for (int x = shot.getWidth() / 3; x < shot.getWidth() * 2 / 3; x++) {
				if (new Color(shot.getRGB(x, shot.getHeight() / 2)).getRed() < 100) {
					return true;
				}
			}
			return false;
		});
		// At 1600 by 1300 the panel is clamped to 1200 by 1000 with the board at x 400. The tabbed
		// pane is then 390 wide, 10 less than that edge, and 980 high, 20 less than the panel.
		onSwing(() -> frame.setSize(1600, 1300));
		waitFor(() -> panel.getWidth() == 1200 && panel.getHeight() == 1000 && panel.LeftEdge == 400
				&& panel.tabbedPane.getSize().equals(new Dimension(390, 980)));
		assertEquals(new Dimension(390, 250), panel.consolePane.getSize());
		// the clamp holds against the larger frame without resizing the panel over and over
		onSwing(() -> { });
		int[] resizes = {0};
		onSwing(() -> panel.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				resizes[0]++;
			}
		}));
		Thread.sleep(500);
		assertEquals(0, resizes[0]);
		// Even in a 500 by 400 frame the panel stays 800 by 600, its lower bound, with the board
		// at x 266 and the tabbed pane 580 high, 20 less than the panel.
		onSwing(() -> frame.setSize(500, 400));
		waitFor(() -> panel.getWidth() == 800 && panel.getHeight() == 600 && panel.LeftEdge == 266
				&& panel.tabbedPane.getHeight() == 580);
	}
}
