/*
 * Runs one server per test on its own port from 15100 up, since none is stopped here, and talks to
 * it through Peer sockets. The tests cover argument checks, login naming and Barracks placement,
 * turn resolution, lock-in counting and the computer player's choice of unit. Servers run on
 * daemon threads started by startServer.
 */
package com.mycompany.tutorial;

import static com.mycompany.tutorial.TestHelpers.connect;
import static com.mycompany.tutorial.TestHelpers.order;
import static com.mycompany.tutorial.TestHelpers.put;
import static com.mycompany.tutorial.TestHelpers.startServer;
import static com.mycompany.tutorial.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Random;

import org.junit.Test;

import com.mycompany.tutorial.TestHelpers.Peer;

public class ServerTest {

	@Test
	public void mainRejectsBadArgumentsAndServerReportsItsPortAndConnections() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Server.main(new String[] { "port" });
			Server.main(new String[] { "1600", "1601" });
			startServer(15100);
			new Peer(15100, "a", 1);
			// Waiting for the count of 1 also ensures that the lines printed before it have
			// arrived.
			waitFor(() -> printed.toString().contains("Currently Hosting 1 connections."));
		} finally {
			System.setOut(console);
		}
		String text = printed.toString();
		assertTrue(text.contains("Invalid port number."));
		assertTrue(text.contains("Too many server arguments."));
		assertTrue(text.contains("CURRENT IP ADDRESS: "));
		assertTrue(text.contains("Server waiting for Clients on port 15100."));
		assertTrue(text.contains("Currently Hosting 0 connections."));
	}

	@Test
	public void loginRenamesTakenNamesAndPlacesBarracksPerTeam() throws Exception {
		startServer(15101);
		assertEquals("x", new Peer(15101, "x", 1).name);
		// A second request for x is renamed x(1).
		assertEquals("x(1)", new Peer(15101, "x", 1).name);
		new Peer(15101, "y", 2);
		Peer last = null;
		// x and x(1) take (0,0) and (0,5), and p2 ends at (0,20). That is five team 1 slots on the
		// left edge, so p3 gets none.
		for (int i = 0; i < 4; i++) {
			last = new Peer(15101, "p" + i, 1);
		}
		Location[][] map = last.board.Map;
		assertEquals("x", map[0][0].occupyingUnit.owningPlayer);
		assertEquals("x(1)", map[0][5].occupyingUnit.owningPlayer);
		assertEquals("p2", map[0][20].occupyingUnit.owningPlayer);
		// The first team 2 player gets the slot at (24,19), and every Barracks has ID 101.
		assertEquals(101, map[24][19].occupyingUnit.ID);
		assertEquals("y", map[24][19].occupyingUnit.owningPlayer);
		assertEquals(2, map[24][19].occupyingUnit.IFF);
		// the left edge is full: the last team 1 player gets no Barracks
		for (int x = 0; x < 25; x++) {
			for (int y = 0; y < 25; y++) {
				assertTrue(map[x][y].occupyingUnit == null || !map[x][y].occupyingUnit.owningPlayer.equals("p3"));
			}
		}
	}

	@Test
	public void turnCreatesMovesFiresAndAnnouncesVictory() throws Exception {
		Server server = startServer(15102);
		Peer a = new Peer(15102, "a", 1);
		// Skips the board sent after login, so the later read sees the turn.
		a.read(11);
		// Removing the Barracks at (24,24) leaves team 2 with only the Artillery, so its death
		// ends the game.
		server.gs.Map[24][24].occupyingUnit = null;
		put(server.gs, new Unit(1, "a"), 1, 10, 10);
		put(server.gs, new Unit(2, "a"), 1, 3, 3);
		put(server.gs, new Unit(3, "b"), 2, 12, 10).currentHealth = 50;

		// Orders come as a separate board of unit copies carrying queues. The Barracks creates
		// Infantry at (1,1). The Infantry fires action 11 at the type 3 unit, a 60 to 69 bonus
		// against its 50 health, then moves to (10,13). The Machine Gunner tries to move onto
		// (0,0), which a's Barracks holds.
		GameState orders = new GameState();
		order(put(orders, new Unit(101, "a"), 1, 0, 0), 101, 1, 1);
		Unit infantry = put(orders, new Unit(1, "a"), 1, 10, 10);
		order(infantry, 11, 12, 10);
		order(infantry, 1, 10, 13);
		order(put(orders, new Unit(2, "a"), 1, 3, 3), 1, 0, 0);
		a.send(11, "orders", orders);

		NetworkObject turn = a.readTurn();
		assertTrue(turn.turnResults.startsWith("Turn 1:\n"));
		assertTrue(turn.turnResults.contains("Machine Gunner was unable to Move\n"));
		assertTrue(turn.turnResults.contains("Artillery(2) was killed."));
		assertTrue(turn.turnResults.endsWith("Team 1 is victorious."));
		Location[][] map = turn.gsToSend.Map;
		assertEquals(1, map[1][1].occupyingUnit.ID);
		assertEquals("a", map[1][1].occupyingUnit.owningPlayer);
		assertEquals(1, map[1][1].occupyingUnit.IFF);
		// The Infantry left (10,10) for (10,13) after firing, the Artillery's cell is empty, and
		// the Machine Gunner stayed at (3,3).
		assertNull(map[10][10].occupyingUnit);
		assertEquals(1, map[10][13].occupyingUnit.ID);
		assertNull(map[12][10].occupyingUnit);
		assertEquals(2, map[3][3].occupyingUnit.ID);
	}

	@Test
	public void turnWaitsForEveryConnectedClientButNotForOneThatLeft() throws Exception {
		Server server = startServer(15103);
		// a connection that is no game client is closed, and no turn waits for it
		Socket stranger = connect(15103);
		// The stranger sends plain text rather than a serialized object; readAllBytes returns only
		// once the server closes the socket, within the 20 second timeout.
		stranger.getOutputStream().write("hello\n".getBytes());
		stranger.setSoTimeout(20000);
		stranger.getInputStream().readAllBytes();
		Peer a = new Peer(15103, "a", 1);
		Peer b = new Peer(15103, "b", 1);
		Peer c = new Peer(15103, "c", 2);
		// No one is locked in when c joins.
		assertEquals("Number of Locked Connections:0", c.greeting);
		// a gets a board for its own join and for b's and c's, b gets two, and c gets one.
		for (int joins = 0; joins < 3; joins++) {
			a.read(11);
		}
		b.read(11);
		b.read(11);
		c.read(11);
		// c leaves before anyone is ready, so the turn must wait only for a and b.
		c.socket.close();

		// a locks in and then unlocks with type 10; waiting for the echo of x gives the server
		// time to take both.
		a.send(11, "ready", null);
		a.send(10, "unready", null);
		a.send(1, "x", null);
		// The first 9 characters of the echo are not checked.
		assertEquals("a: x", a.read(1).SentMessage.getMessage().substring(9).trim());
		// b is ready but a is unlocked, so no turn runs.
		b.send(11, "ready", null);
		b.send(1, "y", null);
		a.read(1);
		assertEquals(0, server.gs.turnNumber);

		// Both remaining clients are now ready, so turn 1 runs for both.
		a.send(11, "ready", null);
		assertTrue(a.readTurn().turnResults.startsWith("Turn 1:"));
		assertTrue(b.readTurn().turnResults.startsWith("Turn 1:"));

		a.send(11, "ready", null);
		a.send(1, "z", null);
		a.read(1);
		// a's new lock-in after the turn is the only one counted, as the greeting to d shows.
		assertEquals("Number of Locked Connections:1", new Peer(15103, "d", 1).greeting);
	}

	@Test
	public void aiBarracksCreatesTheUnitMatchedToTheNearestEnemyOnItsSide() throws Exception {
		Server server = startServer(15104);
		// draw the AI's team 2 to move first, and Create Infantry for a random pick
		server.generator = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound == 2 ? 1 : 0;
			}
		};
		Peer a = new Peer(15104, "a", 1);
		a.read(11);
		a.send(11, "ready", null);
		Location[][] map = a.readTurn().gsToSend.Map;
		// the empty cell within range 3 of (24,24) nearest to the enemy Barracks at (0,0)
		assertEquals(3, map[22][22].occupyingUnit.ID);
		// The unit made is ID 3, not the Infantry of the random pick, and it belongs to team 2.
		assertEquals(2, map[22][22].occupyingUnit.IFF);
		int units = 0;
		for (int x = 0; x < 25; x++) {
			for (int y = 0; y < 25; y++) {
				units += map[x][y].occupyingUnit == null ? 0 : 1;
			}
		}
		// Three units in all: the two Barracks and the new unit, so a's empty ready created
		// nothing.
		assertEquals(3, units);
	}
}
