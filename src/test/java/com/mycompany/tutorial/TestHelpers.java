package com.mycompany.tutorial;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Servers, socket clients and Swing helpers shared by the tests.
 */
class TestHelpers {

	/**
	 * A client that speaks the game's protocol over a socket, as MyPanel does.
	 */
	static class Peer {
		final Socket socket;
		final ObjectInputStream in;
		final ObjectOutputStream out;
		final String name;
		final GameState board;
		/** The server's first message, the number of locked connections. */
		final String greeting;

		/** Logs in and waits for the server's reply, which carries the name given and the board. */
		Peer(int port, String requestedName, int team) throws Exception {
			socket = connect(port);
			socket.setSoTimeout(20000);
			in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			greeting = ((NetworkObject) in.readObject()).SentMessage.getMessage();
			out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			NetworkObject login = new NetworkObject(new ChatMessage(3, requestedName));
			login.clientTeamNumber = team;
			out.writeObject(login);
			out.flush();
			NetworkObject reply = read(3);
			name = reply.SentMessage.getMessage();
			board = reply.gsToSend;
		}

		void send(int type, String text, GameState orders) throws IOException {
			NetworkObject message = new NetworkObject(new ChatMessage(type, text));
			message.gsToSend = orders;
			message.clientID = name;
			out.writeObject(message);
			out.flush();
			out.reset();
		}

		/** Skips messages until one of the type arrives. */
		NetworkObject read(int type) throws Exception {
			while (true) {
				NetworkObject message = (NetworkObject) in.readObject();
				if (message.SentMessage.getType() == type) {
					return message;
				}
			}
		}

		NetworkObject readTurn() throws Exception {
			while (true) {
				NetworkObject message = read(11);
				if (message.turnResults.startsWith("Turn")) {
					return message;
				}
			}
		}
	}

	static Socket connect(int port) throws Exception {
		for (int tries = 0;; tries++) {
			try {
				return new Socket("localhost", port);
			} catch (ConnectException e) {
				if (tries > 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	static Server startServer(int port) {
		Server server = new Server(port);
		Thread thread = new Thread(server::start);
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	/** Stops the server, which closes its clients, and waits until the port is free again. */
	static void stopServer(Server server, int port) throws Exception {
		server.stop();
		connect(port).close();
		for (int tries = 0;; tries++) {
			try {
				new ServerSocket(port).close();
				return;
			} catch (IOException e) {
				if (tries > 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	static Unit put(GameState gs, Unit unit, int team, int x, int y) {
		unit.IFF = team;
		unit.setCoords(x, y);
		gs.Map[x][y].occupyingUnit = unit;
		return unit;
	}

	static void order(Unit unit, int actionID, int targetX, int targetY) {
		Action action = new Action(actionID, unit.X, unit.Y, targetX, targetY);
		action.setOwningPlayer(unit.owningPlayer);
		action.setIFF(unit.IFF);
		unit.standingOrders.add(action);
	}

	/** Builds the game panel on the Swing thread, as run does, answering its shapefile chooser. */
	static MyPanel openPanel(String name, int team, File shapefile) throws Exception {
		answerChooser(shapefile);
		FutureTask<MyPanel> made = new FutureTask<>(() -> new MyPanel("", true, name, team));
		SwingUtilities.invokeLater(made);
		return made.get(30, TimeUnit.SECONDS);
	}

	/** Picks the file in the next chooser shown, or cancels it when the file is null. */
	static void answerChooser(File file) {
		Thread answer = new Thread(() -> {
			try {
				waitFor(() -> showing(JFileChooser.class) != null);
			} catch (InterruptedException e) {
				return;
			}
			JFileChooser chooser = showing(JFileChooser.class);
			SwingUtilities.invokeLater(() -> {
				if (file == null) {
					chooser.cancelSelection();
				} else {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
			});
		});
		answer.setDaemon(true);
		answer.start();
	}

	static <T> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			T found = window.isShowing() ? find(window, type, null) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first component of the type inside the container, and with the text when one is given. */
	static <T> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (text == null || text.equals(textOf(component)))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String textOf(Component component) {
		if (component instanceof javax.swing.AbstractButton) {
			return ((javax.swing.AbstractButton) component).getText();
		}
		return component instanceof javax.swing.text.JTextComponent ? ((javax.swing.text.JTextComponent) component).getText() : null;
	}

	static void onSwing(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}
}
