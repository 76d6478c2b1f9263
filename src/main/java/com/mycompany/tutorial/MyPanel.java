/*
 * Runs the client side of a grid-based turn game as one Swing panel: a left column with a tab
 * holding an action list, a console log, a unit info pane and a Ready button, and a 25 by 25 board
 * painted to its right. The constructor wires key, mouse and resize listeners, builds the panes,
 * starts a clock thread, then connects to the server on port 1500 and starts a thread that swaps
 * in each GameState the server sends. A left click selects a cell and fills the action list from
 * the player's own unit there. A right click builds an Action from the selected entry, checks
 * range, vacancy and queue length, and adds it to that unit's standing orders. Locking in sends
 * the whole local state with its queued orders, and a fresh state from the server unlocks again.
 * Painting reads gsClient, the selection and the action list, which the listener thread, the clock
 * thread and the event handlers all share.
 */
package com.mycompany.tutorial;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MyPanel extends JPanel {
	Color WallColor = new Color(20,20,20);
    boolean DeadFlag = false;
	private static JFileChooser fileChooser = new JFileChooser();
	
	Boolean RightMouseHeld=false;
	
		/**
		 * drawLocal stores System.nanoTime() here at the start of every paint.
		 */
		long startTime;
	    long estimatedTime;
	    
	    long startTime2;
	    long estimatedTime2;
	    
		Random generator = new Random();
	  
	    //zoom
		private int	oldx = 0;
		private int	oldy = 0;
		int difx; // currentx - oldx
		int dify; //currenty  - oldy
		//starting coordinates
		int mx;
		int	my;
		//ending  coordinates
		int mx2;
		int my2;
		//ending coordinates, when dragging/panning
		int mx3;
		int my3;
		//for dragging/panning
		int new_mx;
		int new_my;
		
		//xdiff, ydiff keep track of how the user has panned around the grid
		int	xdiff = 0;  		//negative means we have went right, positive means we have went left
		int	ydiff = 0;  		//negative means we have went down, positive means we have went up
		
		//used for selecting a range of objects (highlighting objects when you hold down the mouse)
		int	mx5 = 0;			//constants for holding mx and my at different times
		int	my5 = 0;
		/**
		 * ResizeWindow overwrites width and height with the component's size. The left column,
		 * LeftEdge and the background fill in drawLocal are all derived from them.
		 */
		int	width = 800;		//width of the pannel
		int	height = 600;		//height
	
	
		public int LargeFontSize = 17; //size of large text
		public int SmallFontSize = 12; //size of small text
		
	JTabbedPane tabbedPane; // the main part of the panel

	//Panel Attributes
	Button readyButton; // button to end turn and lock in orders
	JScrollPane AssetPane; // scroll pane with list of objects
	JScrollPane consolePane; // scroll pane for the console log
	JScrollPane infoPane; // scroll pane for the unit info
	JList possibleActionList; //list of actions the player can perform
	JList OrdersList;
	JTextArea consoleOutput; // console window to write to
	JTextArea consoleInfo; // info window to write to
	Border lineBdr;
	JList dataList;
	
    //network data
    
    int uniquePlayerID = 0;
    /**
     * Copied from the constructor and sent as clientTeamNumber in the login object.
     */
    int teamNumber = 0;
    /**
     * Replaced by the constructor's ClientName, and later by the text of any type 3 message from
     * the server. It titles the tab and is compared with each unit's owningPlayer to decide which
     * units the player may order and which are drawn white.
     */
    String username = "Some guy";
    /**
     * Set to the constructor's IPAddress unless uselocalhost is true; ConnectAndDoNetworking
     * connects to this address.
     */
    String serverAddress = "localhost";
    private String server= "localhost";
    /**
     * Opened by ConnectToTheServerAndStartListening and closed together by disconnect(). Only the
     * ListenFromServer thread reads sInput, while every send method writes to sOutput.
     */
    private Socket socket;
    private ObjectInputStream sInput;
    private ObjectOutputStream sOutput;
  
    /**
     * Null until the first state arrives, so getLocation, getUnit and drawLocal all test it. It is
     * replaced as a whole by receiveUpdate on the listener thread. Map is indexed [column][row],
     * and drawLocal reads every index below MaxGridSize in both dimensions.
     */
    GameState gsClient;
    
    /**
     * Pixel position of the board's column 0 and row 0. At the default width of 800, LeftEdge is
     * 266, so cell (c, r) starts at x = 266 + 20c and y = 80 + 20r.
     */
    int LeftEdge = width/3;
	int TopEdge = 80;
    
    /**
     * Every bounds check on clicks, lookups and the range overlay uses this count, so the board is
     * 25 cells square.
     */
    int MaxGridSize = 25;
    int gridCellSize = 20;
    /**
     * Changed only by left clicks. It starts at (0,0), so that cell is outlined before any click.
     * Right clicks, the order-cancel key and the range overlay all act on the unit in this cell.
     */
    public int selectedGridX = 0;
    public int selectedGridY = 0;
    
    public void MoveCamera(int Direction)
    {
    	
    }
    /**
     * Each pane becomes width/3 - 10 wide; the tab pane gets the full height minus 20 and the
     * three inner panes a quarter each. For a 900 by 600 panel this gives panes 290 wide, a tab
     * pane 580 high, inner panes 150 high and LeftEdge 300.
     */
    public void ResizeWindow(int NewX, int NewY)
    {
		
		width = NewX;
		height = NewY;
		tabbedPane.setPreferredSize(new Dimension(width / 3 - 10, height - 20));
		consolePane.setPreferredSize(new Dimension(width / 3 - 10, height / 4));
		infoPane.setPreferredSize(new Dimension(width / 3 - 10, height / 4));
		AssetPane.setPreferredSize(new Dimension(width / 3 - 10, height / 4));
		LeftEdge = width/3;
		// Lays the panes out again, through the frame's content pane so that the AWT Ready
		// button is drawn where it now is; a panel clamped to another size than the frame's
		// is laid out alone, or the frame would undo the clamp.
		invalidate();
		if (getParent() != null && getParent().getSize().equals(getSize())) getParent().validate(); else validate();
    }
    /**
     * Holds, in order, the action list pane, the console, the info pane and the Ready button, and
     * forms the only tab.
     */
    JPanel AssetPanel;
    int CurrentSelectedX = -1;
    int CurrentSelectedY = -1;
    JLabel TheClock;
    
    /**
     * Set by the Ready button, by the key handler's toggle branch and by HelloThread's
     * auto-submit. receiveUpdate clears it when a new state arrives.
     */
    public boolean lockedIn = false;
    /**
     * Parallel to the rows of possibleActionList: row i shows tempActionArray.get(i).flavourText.
     * setPossibleActions appends to both without clearing, so the list must be cleared first to
     * keep the indexes aligned, as cellSelected does.
     */
    public ArrayList<Action> tempActionArray;
    
    public void ConnectAndDoNetworking()
    {
    	    // Connects to serverAddress on this fixed port.
    	    int portNumber = 1500;
	      
	        ConnectToTheServerAndStartListening(serverAddress,portNumber);
    }
    /**
     * sendUnlockRequest and sendLocalGameState reuse this field; the other send methods declare a
     * local of the same name.
     */
    NetworkObject objectToSend;
    /**
     * Returns false if the socket or the streams cannot be opened, or if the login write fails;
     * the stream and login failures also close everything through disconnect().
     */
    public boolean ConnectToTheServerAndStartListening(String server, int port) {
		// try to connect to the server
		try {
			socket = new Socket(server, port);
		} catch (Exception ec) {
			System.out.println("Error connection to server: " + ec);
			return false;
		}

		/* Creating both Data Stream */
		System.out.println("Connection accepted " + socket.getInetAddress() + ":" + socket.getPort());
		try {
			// The ObjectInputStream constructor reads the stream header the server writes, so this
			// blocks until that header arrives.
			sInput = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			// Admits classes from this package, java.lang, java.util and java.awt, and rejects
			// everything else. A rejected class makes readObject throw InvalidClassException, an
			// IOException, which ends the listener loop and disconnects.
			sInput.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					MyPanel.class.getPackage().getName() + ".*;java.lang.*;java.util.*;java.awt.*;!*"));
			// The ObjectOutputStream header goes into the buffer and reaches the server with the
			// first flush of the login below.
			sOutput = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			System.out.println("Streams opened");
		} catch (IOException eIO) {
			System.out.println("Exception creating new Input/output Streams: " + eIO);
			disconnect();
			return false;
		}

		// creates the Thread to listen from the server
		new ListenFromServer().start();
		System.out.println("Listening started");
		// Send our username and team number to the server
		try {
			// Login is a type 3 message carrying the username, with the team number set on the
			// wrapper.
			NetworkObject objectToSend = new NetworkObject(new ChatMessage(3, username));
			objectToSend.clientTeamNumber = teamNumber;
			sOutput.flush();
			sOutput.writeObject(objectToSend);
			sOutput.flush();
			
			//send again 
			sOutput.flush();
			// Writing the same object again without reset() sends a back-reference to the first
			// copy rather than a new copy.
			sOutput.writeObject(objectToSend);
			sOutput.flush();

		} catch (IOException eIO) {
			System.out.println("Exception doing login : " + eIO);
			disconnect();
			return false;
		}
		// success we inform the caller that it worked
		return true;
	}
    
    
    
    
    /**
     * Reads NetworkObjects until the connection throws an IOException, then disconnects. A
     * ClassNotFoundException skips that object and keeps listening.
     */
    class ListenFromServer extends Thread {

		/**
		 * Runs on its own thread. receiveUpdate, the username change and the repaint request all
		 * happen here rather than on the event thread.
		 */
		public void run() {
			while (true) {
				try {
					// A null object skips all handling but still triggers the repaint below.
					NetworkObject receivedObject = (NetworkObject) sInput.readObject();
					if(receivedObject!=null){
						System.out.println("Client received Object "+ receivedObject);
					
						String message = receivedObject.SentMessage.getMessage(); 
					
					
						// The state is applied before the switch, so a message that carries both a
						// state and a type is handled in that order.
						receiveUpdate(receivedObject);
				
						switch(receivedObject.SentMessage.getType()) {
				
						case 1:
							System.out.println("Received Message: "+receivedObject.SentMessage.getMessage());
							break;
						case 3:
							// A type 3 reply replaces the local username, which changes which
							// units count as the player's own.
							username = receivedObject.SentMessage.getMessage(); 
							System.out.println("Received Message: "+receivedObject.SentMessage.getMessage());
							break;
						case 11:
							System.out.println("Received Message: "+receivedObject.SentMessage.getMessage());
							break;
						}
					}
					repaint();
				}
				catch(IOException e) {
					System.out.println("Server has close the connection: " + e);
					disconnect();
					break;
				}
				catch(ClassNotFoundException e2) {
					System.out.println("Class not found!: "+e2);
				}
				
			}
		}
	}
    
    //close down!
	public void disconnect() {
		// Each close has its own try block, so a failure on one stream still lets the others and
		// the socket close; fields that are still null are skipped. Closing the socket makes a
		// blocked readObject throw, which ends the listener.
		try { 
			if(sInput != null) sInput.close();
		}
		catch(Exception e) {} // not much else I can do
		try {
			if(sOutput != null) sOutput.close();
		}
		catch(Exception e) {} // not much else I can do
        try{
			if(socket != null) socket.close();
		}
		catch(Exception e) {} // not much else I can do
			
	}
	
    /**
     * Acts only when the object carries a state. Orders queued on units of the previous gsClient
     * do not carry over, since those units belong to the replaced state. Unlocking here, and
     * resetting the button label, readies the client for the next turn.
     */
    public void receiveUpdate(NetworkObject receivedObject){
    	if(receivedObject.gsToSend != null){
			System.out.println("Received an update");
			readyButton.setLabel("Ready");
			gsClient=receivedObject.gsToSend;
			if(!receivedObject.turnResults.equals("")){
				appendLog(receivedObject.turnResults );
			}
			
			lockedIn = false;
    	}

    }
    
    
    /**
     * Sends a type 9 request. A write failure is only printed, and the connection stays open.
     */
    public void sendLockRequest() {
    		System.out.println("Attempting to send lock");
    		NetworkObject objectToSend = new NetworkObject(new ChatMessage(9, "Lock Request from "+username));
    		
    		try {
    			sOutput.flush();
    			sOutput.writeObject(objectToSend);
    			sOutput.flush();
    			
    		} catch (IOException e) {
    			System.out.println("Exception sending lock request: " + e);
    			
    		}
    }
    
    /**
     * Sends a type 10 request through the shared objectToSend field; failures are only printed.
     */
    public void sendUnlockRequest() {
		System.out.println("Attempting to send unlock");
		objectToSend = new NetworkObject(new ChatMessage(10, "Unlock Request from "+username));
		try {
			sOutput.flush();
			sOutput.writeObject(objectToSend);
			sOutput.flush();
			
		} catch (IOException e) {
			System.out.println("Exception sending unlock request: " + e);
			
		}
	}
    
    public void sendLocalGameState() {
    	// Type 11 ships the whole local gsClient, including queued orders, tagged with our
    	// username. The stream is reset first, so a board sent before goes again in full,
    	// with the orders queued since, instead of as a back-reference.
    	objectToSend  = new NetworkObject(new ChatMessage(11, "Game State sent from "+username));
		// If no state has arrived yet, gsClient is null and the message goes out without a state.
		objectToSend.gsToSend = gsClient;
		objectToSend.clientID = username;
		
		try {
			sOutput.flush();
			sOutput.reset();
			sOutput.writeObject(objectToSend);
			sOutput.flush();
			
			
		} catch (IOException e) {
			System.out.println("Exception sending lock request: " + e);
			
		}
}
    
    
    /**
     * Wraps free text as a type 1 message.
     */
    public void sendMessageToServer(String message) {
		System.out.println("Attempting to send message");
		NetworkObject objectToSend = new NetworkObject(new ChatMessage(1, message));
		try {
			sOutput.flush();
			sOutput.writeObject(objectToSend);
			sOutput.flush();
			
		} catch (IOException e) {
			System.out.println("Exception sending lock request: " + e);
			
		}
}

	/**
	 * When uselocalhost is true, IPAddress is ignored and the address stays "localhost".
	 * Listeners, panes and the Ready button are all built before the connection starts, because
	 * receiveUpdate on the listener thread writes to them.
	 */
	public MyPanel(String IPAddress,boolean uselocalhost,String ClientName,int ClientTeamNumber) {
		
		teamNumber = ClientTeamNumber;
		username = ClientName;
		
		//defaults to localhost
		if(!uselocalhost){
			serverAddress = IPAddress;
			server = IPAddress;
		}
			
		
		addComponentListener(new ComponentListener(){

			public void componentHidden(ComponentEvent e) {}

			public void componentMoved(ComponentEvent e) {
			}

			// Applies the raw size first, then clamps: widths from 799 to 1201 and heights from
			// 599 to 1001 are left alone. A 1300 by 700 resize first sets width 1300, then is
			// clamped to 1200 by 700, and the second ResizeWindow makes LeftEdge 400.
			public void componentResized(ComponentEvent e) {
				Component c = e.getComponent();
				ResizeWindow(c.getWidth(),c.getHeight());
			
				if (c.getWidth() > 1201)
					c.setSize(1200, height);
				if (c.getHeight() > 1001)
					c.setSize(width, 1000);
				if (c.getWidth() < 799)
					c.setSize(800, height);
				if (c.getHeight() < 599)
					c.setSize(width, 600);
				ResizeWindow(c.getWidth(),c.getHeight());
			}

			public void componentShown(ComponentEvent e) {}
		});
		requestFocus();
		
		// Key is pressed down
		addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				// Uses the typed character rather than the key code, so keys that produce no
				// character match no branch.
				int TypedCharacter = e.getKeyChar();
				
				//cancel orders
				if(TypedCharacter == 113){
					//clear current selected unit's orders
					cancelCurrentUnitOrders();
					requestFocus();
					
					repaint();
				}
				
				//send lock request
				if(TypedCharacter == 101)
				{
					sendLockRequest();
				}
				
				//send message request
				if(TypedCharacter == 98)
				{
					sendMessageToServer("Test message");
				}
				
				// Moves the selection one row up or down and stops at either end. With no
				// selection (index -1), the downward branch selects row 0 as long as the list is
				// not empty.
				if(TypedCharacter == 114 && (possibleActionList.getSelectedIndex() - 1 >= 0)){
					possibleActionList.setSelectedIndex(possibleActionList.getSelectedIndex() - 1);
				}
				if(TypedCharacter == 102 && (possibleActionList.getSelectedIndex() + 1 < possibleActionList.getModel().getSize())){
					possibleActionList.setSelectedIndex( possibleActionList.getSelectedIndex() + 1);
				}
				
				// Toggles the lock. When unlocked, the full local state is sent and the client
				// locks; when locked, only an unlock request goes out, and the local orders stay
				// in place.
				if(TypedCharacter == 32){
					if(lockedIn == true){
						lockedIn = false;
						sendUnlockRequest();
						readyButton.setLabel("Ready");
					} else {
						readyButton.setLabel("Unready");
						sendLocalGameState();
						lockedIn = true;
					}
					
				}
				
				
				// Takes keyboard focus back so keys keep reaching this panel after clicks on the
				// list or the button.
				requestFocus();
				repaint();
			}

			public void keyTyped(KeyEvent e){
				
			}
			// Key is released
			public void keyReleased(KeyEvent e) {
				repaint();
			}
		});

		// MENU
		tabbedPane = new JTabbedPane();

	    FlowLayout experimentLayout = new FlowLayout(FlowLayout.LEFT, 5, 10);
	    setLayout(experimentLayout);
	     
	    
	   	// The list starts with one blank row. tempActionArray is still empty, so getSelectedAction
	   	// returns null for it.
	   	String[] AssetData = {""};
	    possibleActionList = new JList<String>(AssetData);
	    
	    tempActionArray = new ArrayList<Action>();
	    
		possibleActionList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Reacts only once the selection stops changing, not on each intermediate event
				// while the mouse is held.
				if (!event.getValueIsAdjusting()) {
					if (possibleActionList.getSelectedIndex() != -1) {


					}

					tabbedPane.revalidate();
					AssetPane.revalidate();
					tabbedPane.updateUI();
					requestFocus();
				}
			}
		});

		AssetPane = new JScrollPane(possibleActionList);
		AssetPane.setPreferredSize(new Dimension(width / 3 - 10, height / 4));
		AssetPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		AssetPanel = new JPanel();
		AssetPanel.add(AssetPane);

		consoleOutput = new JTextArea(":");
		consoleOutput.setEditable(false);
		consolePane = new JScrollPane(consoleOutput);
		consolePane.setPreferredSize(new Dimension(width / 3 - 10, height / 4));
		consolePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		AssetPanel.add(consolePane);

		consoleInfo = new JTextArea(":");
		consoleInfo.setEditable(false);
		infoPane = new JScrollPane(consoleInfo);
		infoPane.setPreferredSize(new Dimension(width / 3 - 10, height / 4));
		infoPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		AssetPanel.add(infoPane);
		
		// An AWT Button with no action command set reports its label as the command, so the branch
		// taken follows the label at the moment of the click.
		readyButton = new Button("Ready");
		readyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				if(ev.getActionCommand() == "Ready"){
					readyButton.setLabel("Unready");
					lockedIn = true;
	            	sendLocalGameState();
					requestFocus();
					repaint();
				}
				// The event keeps the command it was created with, so after the first branch
				// relabels the button, this check still sees "Ready" and does not run on the same
				// click.
				if(ev.getActionCommand() == "Unready"){
					readyButton.setLabel("Ready");
					lockedIn = false;
					sendUnlockRequest();
				}
				
			}
		});
		readyButton.setPreferredSize(new Dimension(width / 3 - 50, 20));
		AssetPanel.add(readyButton);

		
		// The tab is titled with the username held at construction; a later type 3 rename does not
		// change it.
		tabbedPane.addTab(username,  AssetPanel);
		
		 tabbedPane.addChangeListener(new ChangeListener() {
			 //track tab changes
		      public void stateChanged(ChangeEvent e) {
		        if (e.getSource() instanceof JTabbedPane) {
		          JTabbedPane pane = (JTabbedPane) e.getSource();
		          if (pane.getSelectedIndex() == 1){
		       
		          }
		          
		        }
		      }
		    });

		// add component
		add(tabbedPane);
		
		TheClock = new JLabel("a");
		// Starts the half-second clock loop that prints the time, checks AutoSubmit and repaints.
		new HelloThread().start();

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				
				mx = e.getX();
				my = e.getY();

				if (e.getButton() == MouseEvent.BUTTON1) {
					// Converts pixels to a cell by integer division. With LeftEdge 266 and TopEdge
					// 80, a press at (300, 125) gives (34/20, 45/20) = (1, 2).
					int XCoord = (mx - LeftEdge) / gridCellSize;
					int YCoord = (my - TopEdge) / gridCellSize;
					
					if(XCoord >= 0 && XCoord < MaxGridSize && YCoord >= 0 && YCoord < MaxGridSize){
						cellSelected(XCoord,YCoord,"Left");
					}

				}

				else {
					
					int XCoord = (mx - LeftEdge) / gridCellSize;
					int YCoord = (my - TopEdge) / gridCellSize;
					if(XCoord >= 0 && XCoord < MaxGridSize && YCoord >= 0 && YCoord < MaxGridSize){
						cellSelected(XCoord,YCoord,"Right");
					}

				}
				// The action list and info pane may have changed, so the panes are laid out again
				// before repainting.
				tabbedPane.updateUI();
				tabbedPane.revalidate();
				AssetPane.revalidate();
				AssetPanel.revalidate();
				
				requestFocus();
				repaint();
				
			}

			public void mouseReleased(MouseEvent e) {
					repaint();
					
				}

		});

		addMouseWheelListener(new MouseAdapter() {
			public void mouseWheelMoved(MouseWheelEvent e) {
		
				repaint();
			}
		});

		// Adds Mouse-motion listener - tracks the mouse position while moving and dragging
		addMouseMotionListener(new MouseAdapter() {
			
			public void mouseMoved(MouseEvent e){
				mx3 = e.getX();
				my3 = e.getY();
				
				mx2 = e.getX();
				my2 = e.getY();

				repaint();
			}

			public void mouseDragged(MouseEvent e) {

				new_mx = e.getX();
				new_my = e.getY();

				mx = new_mx;
				my = new_my;

				repaint();
			}
		});

		//start networking, once the panes that show what the server sends exist
		ConnectAndDoNetworking();

		// Replaced at once by the list from a new Test. drawLocal prints a message instead of
		// drawing when it is null.
		shapeArray = new ArrayList<Shape>();
			
			Test newTest = new Test();
			shapeArray = newTest.getShapeArray();
		
		requestFocus();
	}
	
	public Action getSelectedAction(){
		// Returns an entry only when the selected row has a matching index in tempActionArray. The
		// blank starting row and a cleared list both give null.
		if((possibleActionList.getSelectedIndex() != -1) && (possibleActionList.getSelectedIndex() < tempActionArray.size()) && tempActionArray.get(possibleActionList.getSelectedIndex()) != null){
			return tempActionArray.get(possibleActionList.getSelectedIndex());
		}
		return null;
	}
	
	public void clearPossibleActions(){
		Vector listData = new Vector();
		// Setting an empty list also drops the selection to -1, which hides the range overlay.
		possibleActionList.setListData(listData);
		tempActionArray.clear();
	}
	
	public void setPossibleActions(Unit selectedUnit){
		Vector listData = new Vector();
		// Assumes unitActions is not null. Rows are added in unitActions order, which drawLocal
		// relies on when it looks up the selected row in unitActions.
		for(int j = 0; j < selectedUnit.unitActions.size();j++){
			Action possibleAction = selectedUnit.unitActions.get(j);
			listData.addElement(possibleAction.flavourText);
			tempActionArray.add(possibleAction);
		}

		possibleActionList.setListData(listData);
	}
	
	public Location getLocation(int x,int y){
		// Returns null for cells off the board, before any state has arrived, or where the map has
		// no Location.
		if(x >= 0 && x < MaxGridSize && y >= 0 && y < MaxGridSize && gsClient != null && gsClient.Map[x][y] != null)
		{
			return gsClient.Map[x][y];
		}
		return null;
	}
	
	public Unit getUnit(int x,int y){
		// As getLocation, but also returns null when the cell has no unit.
		if(x >= 0 && x < MaxGridSize && y >= 0 && y < MaxGridSize && gsClient != null && gsClient.Map[x][y] != null && gsClient.Map[x][y].occupyingUnit != null)
		{
			return gsClient.Map[x][y].occupyingUnit;
		}
		return null;
	}
	
	public void cancelCurrentUnitOrders(){
		if(getUnit(selectedGridX,selectedGridY) != null){
			// Clearing the queue and resetting the destination to the unit's own cell makes the
			// next order start from where the unit stands, since cellSelected uses the destination
			// as the origin.
			getUnit(selectedGridX,selectedGridY).standingOrders.clear();
			getUnit(selectedGridX,selectedGridY).setDestination(selectedGridX,selectedGridY);
			updateUnitInfo(getUnit(selectedGridX,selectedGridY));
		}
	}
	
	public void updateUnitInfo(Unit unitToUse){
		// setInfo replaces the old text, then each line after it is appended, ending with one line
		// per standing order.
		setInfo(unitToUse.flavourText + "\n");
		appendInfo(unitToUse.extendedFlavourText);
		appendInfo("Curren Status: " + unitToUse.status );
		appendInfo("HP: " + unitToUse.currentHealth + "/" + unitToUse.maxHealth);
		appendInfo("Team: " + unitToUse.IFF + " Owned by: " +unitToUse.owningPlayer);
		appendInfo("Current Orders:");
		for(int i = 0; i < unitToUse.standingOrders.size();i++){
			Action standingOrder = unitToUse.standingOrders.get(i);
			String actionText = " from: " + standingOrder.originX + "," + standingOrder.originY + " to " + standingOrder.targetX + "," + standingOrder.targetY;
			appendInfo(standingOrder.flavourText + actionText);
		}
	}
	
	public boolean inRange(Action actionToUse,int originX,int originY,int targetX,int targetY){
		// Truncates the distance to int and compares it inclusively with both limits. From (0,0),
		// the target (2,1) is sqrt(5) = 2.24, which becomes 2, and (2,2) is 2.83, which also
		// becomes 2; both count as in range when maximumRange is 2.
		if((int)DistanceBetweenTwoPoints(originX,originY,targetX,targetY) <= actionToUse.maximumRange && (int)DistanceBetweenTwoPoints(originX,originY,targetX,targetY) >= actionToUse.minimumRange){
			return true;
		}
		return false;
	}
		
	/**
	 * When true, HelloThread locks in and sends the local state within about half a second of
	 * lockedIn becoming false, for instance right after receiveUpdate.
	 */
	boolean AutoSubmit = false;

	public void cellSelected(int x, int y,String clickType){
		if(clickType == "Left")
		{
			System.out.println("Left Clicked on (" + x + "," + y + ")");
			selectedGridX = x;
			selectedGridY = y;
			// The list is emptied on every left click, so a click on a cell with no Location
			// leaves no actions to choose.
			clearPossibleActions();
			Location locationToUse = getLocation(x,y);
			if(locationToUse != null){
				if(locationToUse.occupyingUnit != null){		
					updateUnitInfo(locationToUse.occupyingUnit);
					
					if(locationToUse.occupyingUnit.owningPlayer.equals(username)){
						setPossibleActions(locationToUse.occupyingUnit);
						// With an empty action list this selects nothing, because JList ignores an
						// index past the end.
						possibleActionList.setSelectedIndex(0);
					} else {
						clearPossibleActions();
					}
				} else {
					clearInfo();
				}
				
			}
		}
		else
		{
			// The action list stays from the last left click, so the selected unit may be gone
			// from a board the server has sent since.
			if(getSelectedAction() != null && getUnit(selectedGridX,selectedGridY) != null){
				System.out.println(getSelectedAction().flavourText);
				int originX = -1;
				int originY = -1;
				int targetX = -1;
				int targetY = -1;
				
				originX = selectedGridX;
				originY = selectedGridY;
				
				// When the unit has a destination, the new order starts there, so orders chain. A
				// unit at (3,3) with a move queued to (5,3) measures its next order's range from
				// (5,3).
				if((getUnit(originX,originY).destinationX != -1 && getUnit(originX,originY).destinationY != -1)){
					Unit unitToUse = getUnit(originX,originY);
					originX = unitToUse.destinationX;
					originY = unitToUse.destinationY;
				}
				
				targetX = x;
				targetY = y;
				
				// The new Action takes only the ID of the selected template. Its range, duration
				// and flags are read from this new object.
				Action newAction = new Action(getSelectedAction().ID,originX,originY,targetX,targetY);
				
				//check if the action is valid
				newAction.setOwningPlayer(username);
				
				boolean actionPossible = true;
				
				// Checks do not stop at the first failure, so one click can log several reasons.
				if(inRange(newAction, originX, originY, targetX, targetY) == false){
					actionPossible = false;
					appendLog("Not within Range");
				}
				
				// The vacancy check applies only where a Location exists; a target cell with no
				// Location passes.
				if(newAction.requiresVacantTarget){
					Location targetLocation = getLocation(x,y);
					if(targetLocation != null){
						if(targetLocation.occupyingUnit != null){
							actionPossible = false;
							appendLog("Can not target there");
						}
					}
				}
				//add order to the queue
				int j = 0;
				int turnDuration = 0;
				
				// The queue limit counts total turns, not orders. With a maximum of 3 and queued
				// durations 1 and 1, a new order of 2 makes 4 and is refused, while an order of 1
				// makes 3 and is accepted.
				for(j = 0; j < getUnit(selectedGridX,selectedGridY).standingOrders.size();j++){
					turnDuration += getUnit(selectedGridX,selectedGridY).standingOrders.get(j).orderTurnDuration;
				}
				
				if(getUnit(selectedGridX,selectedGridY).maximumOrderQueueSize < turnDuration + newAction.orderTurnDuration){
					actionPossible = false;
					appendLog("Order queue is full");
				}
				
				newAction.setIFF(getUnit(selectedGridX,selectedGridY).IFF);
				
				if(actionPossible == true){
					Unit unitToUse = getUnit(selectedGridX,selectedGridY);
					if(unitToUse != null){
						unitToUse.standingOrders.add(newAction);
						// Moving the destination is what makes the next right click start from
						// this target.
						if(newAction.setsDestination){
							unitToUse.setDestination(targetX,targetY);
						}
					}
				}
				
				if(getUnit(selectedGridX,selectedGridY) != null){
					for(j = 0; j < getUnit(selectedGridX,selectedGridY).standingOrders.size();j++){
						Action actionToUse = getUnit(selectedGridX,selectedGridY).standingOrders.get(j);
						System.out.println(actionToUse.flavourText + " from: " + actionToUse.originX + "," + actionToUse.originY + " to " + actionToUse.targetX + "," + actionToUse.targetY);
					}
					// Refreshes the info pane so that accepted orders appear at once.
					updateUnitInfo(getUnit(selectedGridX,selectedGridY));
				}
			} else {
				System.out.println(getSelectedAction());
			}
			
			
			
			System.out.println("Right Clicked on (" + x + "," + y + ")");
		}
		
	}



public class HelloThread extends Thread {
    /**
     * Loops forever. An interrupt is printed and the loop goes on, so it keeps repainting about
     * twice a second.
     */
    public void run() {
    	while (true) {
    		Date CurrentTime = new Date();
    		System.out.println(CurrentTime);
    		try {
                Thread.sleep(500);
                if(lockedIn == false && AutoSubmit == true){
                	readyButton.setLabel("Unready");
                	sendLocalGameState();
					lockedIn = true;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    		repaint();
    		}
    }
}

public void appendLog(String messageToAdd) {
	// Moving the caret to the end makes the scroll pane follow the newest line. The same pattern
	// is used by clearLog, setInfo, clearInfo and appendInfo.
	consoleOutput.append(messageToAdd + "\n");
	consoleOutput.setCaretPosition(consoleOutput.getDocument().getLength());
}

public void clearLog() {
	consoleOutput.setText("");
	consoleOutput.setCaretPosition(consoleOutput.getDocument().getLength());
}

public void printLog() {
	System.out.println(consoleOutput.getText());
}

public void appendInfo(String messageToAdd) {
	consoleInfo.append(messageToAdd + "\n");
	consoleInfo.setCaretPosition(consoleInfo.getDocument().getLength());
}

public void setInfo(String messageToSet) {
	consoleInfo.setText(messageToSet);
	consoleInfo.setCaretPosition(consoleInfo.getDocument().getLength());
}

public void clearInfo() {
	consoleInfo.setText("");
	consoleInfo.setCaretPosition(consoleInfo.getDocument().getLength());
}

	
//misc 
public double DistanceBetweenTwoPoints(int x1,int y1,int x2,int y2){
		double value = 0;
		// Euclidean distance in cells: from (1,1) to (4,5) the squared differences are 9 and 16,
		// giving 5.0.
		value = (Math.sqrt(((x2 - x1)*(x2-x1))+ ((y2-y1)*(y2-y1))));
		if(value < 0){
			value *=-1;
		}
		return value;
};

ArrayList<Shape> shapeArray;
Shape shapeToDraw;

void drawLocal(Graphics g) {
	
	    startTime = System.nanoTime();
	    
		// The background uses the stored width and height rather than the size of the Graphics
		// area.
		g.setColor(Color.gray);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.blue);
		//draw the map 
		for(int j = 0; j < MaxGridSize; j++)
		{
			// j is the column (x) and i the row (y). Cells with a Location are dark red and empty
			// map slots blue.
			for(int i = 0; i < MaxGridSize; i++)
			{
				g.setColor(Color.blue);
				if(gsClient != null && gsClient.Map[j][i] != null){
					g.setColor(new Color(150,0,0));
				}
				// Filling one pixel short of the cell size leaves a one-pixel grey gap between
				// cells.
				g.fillRect(LeftEdge + (j * gridCellSize), TopEdge + (i * gridCellSize), gridCellSize - 1, gridCellSize - 1);
				
				
				
				//draw the unit
				if(gsClient != null && gsClient.Map[j][i] != null && gsClient.Map[j][i].occupyingUnit != null){
					// Team 1 is yellow, team 2 blue and any other team magenta; the player's own
					// units are drawn white instead.
					if(gsClient.Map[j][i].occupyingUnit.IFF == 1){
						g.setColor(Color.yellow);
					} else if (gsClient.Map[j][i].occupyingUnit.IFF == 2){
						g.setColor(Color.blue);
					} else {
						g.setColor(Color.magenta);
					}
					
					
					if(gsClient.Map[j][i].occupyingUnit.owningPlayer.equals(username)){
						g.setColor(Color.white);
					}
					
					// With LeftEdge 266 and TopEdge 80, cell (2,3) spans x 306 to 325 and y 140 to
					// 159, with its middle at (315,149).
					int leftX = LeftEdge + (j * gridCellSize);
					int rightX = LeftEdge + (j * gridCellSize) + (gridCellSize - 1);
					int topY =  TopEdge + (i * gridCellSize);
					int bottomY = TopEdge + (i * gridCellSize) + (gridCellSize - 1);
					
					int middleX = (leftX + rightX)/2;
					int middleY = (topY + bottomY)/2;
					
					if(gsClient.Map[j][i].occupyingUnit.ID == 1)
					{
						//draw triangle
						g.drawLine(leftX,bottomY, middleX, topY);
						g.drawLine(rightX,bottomY, middleX, topY);
					} else if(gsClient.Map[j][i].occupyingUnit.ID == 2)
					{
						//draw diamond
						g.drawLine(leftX,middleY, middleX, topY);
						g.drawLine(middleX,topY, rightX, middleY);
						g.drawLine(rightX,middleY, middleX, bottomY);
						g.drawLine(middleX,bottomY, leftX, middleY);
					} else if(gsClient.Map[j][i].occupyingUnit.ID == 3) 
					{
						//draw plus
						g.drawLine(leftX,middleY, rightX, middleY);
						g.drawLine(middleX,bottomY, middleX, topY);
					} else{
						// Any other unit ID is drawn as an X across the cell.
						g.drawLine(leftX,topY, rightX, bottomY);
						g.drawLine(rightX,topY, leftX, bottomY);
					}
				
				}
				
				
				
				
				//draw a yellow box around the selected cell
				if(selectedGridX == j && selectedGridY == i){
					
					g.setColor(Color.yellow);
					g.drawRect(LeftEdge + (j * gridCellSize), TopEdge + (i * gridCellSize), gridCellSize - 1, gridCellSize - 1);
				} 
				
				
			}
		}
		
		if(getUnit(selectedGridX,selectedGridY) != null){
			//show the range of the selected action
			Unit unitToUse = getUnit(selectedGridX,selectedGridY);
			// The list row indexes unitActions directly. This matches because setPossibleActions
			// fills rows in unitActions order. For another player's unit the list is empty, the
			// index is -1 and no overlay is drawn.
			int chosenAction = possibleActionList.getSelectedIndex();
			if(chosenAction >= 0 && chosenAction < unitToUse.unitActions.size()){
				Action orderToUse = unitToUse.unitActions.get(chosenAction);
				// Scans a square of side 2 × maximumRange + 1 around the selected cell and
				// outlines the cells that inRange accepts, measured from the selected cell itself.
				for(int j = selectedGridX - orderToUse.maximumRange;j<= selectedGridX + orderToUse.maximumRange;j++)
				{
					for(int i = selectedGridY - orderToUse.maximumRange; i<= selectedGridY + orderToUse.maximumRange;i++)
					{
						if(j >= 0 && j < MaxGridSize && i >= 0 && i < MaxGridSize && inRange(orderToUse,selectedGridX,selectedGridY,j,i) == true)
						{
							g.setColor(Color.cyan);
							g.drawRect(LeftEdge + (j * gridCellSize), TopEdge + (i * gridCellSize), gridCellSize - 1, gridCellSize - 1);
						}
					}
				}
			}
		}
		
		
		
		//draw the pre determined orders
		if(getUnit(selectedGridX,selectedGridY) != null){
			g.setColor(Color.green);
			for(int m = 0; m < getUnit(selectedGridX,selectedGridY).standingOrders.size();m++){
				Action actionToUse = getUnit(selectedGridX,selectedGridY).standingOrders.get(m);
				
				// Lines join cell centres: with LeftEdge 266 and TopEdge 80, an order from (0,0)
				// starts at (276,90).
				int originXDraw = LeftEdge + (actionToUse.originX * gridCellSize) + gridCellSize/2;
				int originYDraw = TopEdge + (actionToUse.originY * gridCellSize) + gridCellSize/2;
				int targetXDraw = LeftEdge + (actionToUse.targetX * gridCellSize) + gridCellSize/2;
				int targetYDraw = TopEdge + (actionToUse.targetY * gridCellSize) + gridCellSize/2;
				
				g.drawLine(originXDraw,originYDraw,targetXDraw,targetYDraw);
				// Three offset copies thicken each order line.
				g.drawLine(originXDraw-1,originYDraw - 1,targetXDraw + 1,targetYDraw + 1);
				g.drawLine(originXDraw+1,originYDraw + 1,targetXDraw + 1,targetYDraw + 1);
				g.drawLine(originXDraw-1,originYDraw - 1,targetXDraw - 1,targetYDraw - 1);
			}
		}
		 
		//draw the loaded shapes
		g.setColor(Color.black);
		
		// Each shape's first segment starts at its own last point, so every outline is drawn closed
		// and apart from the others. Everything is offset by twice LeftEdge and TopEdge.
		int oldX = 0; 
		int oldY = 0; 
		
		if(shapeArray != null){
			for(int j = 0; j < shapeArray.size(); j++){
				shapeToDraw = shapeArray.get(j);
				
				
				if(shapeToDraw != null){
					oldX = shapeToDraw.coordinatesArray.get(shapeToDraw.coordinatesArray.size() - 1).x;
					oldY = shapeToDraw.coordinatesArray.get(shapeToDraw.coordinatesArray.size() - 1).y;
					
					for(int m = 0; m < shapeToDraw.coordinatesArray.size(); m++){
					
						g.drawLine(LeftEdge * 2 + oldX,TopEdge *2 + oldY,LeftEdge * 2 + shapeToDraw.coordinatesArray.get(m).x, TopEdge *2 + shapeToDraw.coordinatesArray.get(m).y);
						oldX = shapeToDraw.coordinatesArray.get(m).x;
						oldY = shapeToDraw.coordinatesArray.get(m).y;
						
						
					}
					
					System.out.println(oldX + " " + oldY);
					System.out.println(shapeToDraw.coordinatesArray.size());
					
				} else {
					System.out.println("null shape");
				}
			}
			
		} else {
			System.out.println("null shape array");
		}
		
		
		Font myFont = new Font("Bodoni MT", Font.PLAIN, SmallFontSize);
		g.setFont(myFont);
		
		myFont = new Font("Bodoni MT", Font.BOLD, LargeFontSize);
		g.setFont(myFont);
		
	}
// Default size of the panel


public Dimension getPreferredSize() {
// Follows the last size ResizeWindow stored, so a layout pass keeps the panel at its current size.
return new Dimension(width,height);
}


@Override
protected void paintComponent(Graphics g) {
// The superclass paints the background first; drawLocal then paints over it.
super.paintComponent(g);
drawLocal(g);
}


}
