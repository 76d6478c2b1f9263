/*
 * Runs a turn-based grid game server. start accepts TCP connections and wraps each one in a
 * ClientThread, whose constructor does the handshake (sends the game state, reads name and team,
 * places a starting unit) and whose run loop dispatches incoming messages by type. Once every
 * listed client has locked in, checkTurnsLockedIn calls advanceTurn. That lets "Aggressive" units
 * from alternating teams choose and run orders, then runs other units' submitted orders, clears
 * dead units, checks for a winner and sends the log plus state through updateBroadcast. The shared
 * gs, ClientThreadList and lock counters are read and changed by several threads, mostly inside
 * methods synchronized on the Server instance.
 */
package com.mycompany.tutorial;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class Server {

    /**
     * Incremented in each ClientThread constructor to give every connection its own id; being
     * static, the count is shared by all Server instances.
     */
    private static int uniqueId;
    // classes accepted when reading objects from a client stream
    private static final ObjectInputFilter STREAM_FILTER = ObjectInputFilter.Config.createFilter(
            Server.class.getPackageName() + ".*;java.lang.*;java.util.*;!*");
    /**
     * Clients that finished the handshake. Added in start, and removed by removePlayer or by a
     * failed write in broadcast or updateBroadcast.
     */
    private ArrayList<ClientThread> ClientThreadList;
    /**
     * Every name registered at login, with nothing ever removed; the ClientThread constructor
     * checks it to tell duplicate names apart.
     */
    private ArrayList<String> ClientNameList;
    /**
     * Scratch list that getPossibleEmptyLocations refills and createNewOrder reads right after,
     * only inside synchronized methods.
     */
    private ArrayList<Location> temporaryPossibleTargets = new ArrayList<>();
    private ArrayList<Action> temporaryPossibleActions = new ArrayList<>();
    Random generator = new Random();
    /**
     * Replaced with a fresh GameState when a client sends message type 9; the same object is sent
     * to clients as gsToSend.
     */
    public GameState gs = new GameState();
    private SimpleDateFormat sdf;	// to display time
    private int port;		// the port number to listen on
    private boolean keepGoing;	// to check if server is running
    int ServerCounter;
    /**
     * lockedConnections goes up on each lock-in (types 9 and 11), down on unlock (type 10) and
     * down in updateBroadcast for every client it unlocks; new clients are told its value.
     */
    int totalConnections = 0;
    int lockedConnections = 0;
    String StringToSend = ""; 		// String to send messages
    /**
     * Upper bound, exclusive, for the grid scans and for validCoordinates.
     */
    public int MaxGridSize = 25;

    /*
     *  display a timestamped event in the console
     */
    private void display(String msg) {
        System.out.println(sdf.format(new Date()) + " " + msg);
    }

    /*
     *  server constructor that receives the port to listen to for connections as parameter
     */
    public Server(int port) {
        this.port = port;
        sdf = new SimpleDateFormat("HH:mm:ss");
        ClientThreadList = new ArrayList<ClientThread>();
        ClientNameList = new ArrayList<String>();
    }

    /**
     * Blocks in the accept loop, so it returns only after keepGoing is false and one more accept
     * returns, or when the ServerSocket cannot be created.
     */
    public void start() {
        keepGoing = true;
        /* create socket server and wait for connection requests */
        try {
            ServerSocket serverSocket = new ServerSocket(port);

            // keepGoing is checked once per connection, so stop only takes effect after the next
            // client connects.
            while (keepGoing) {
                // print current IP address on the console
                InetAddress address = InetAddress.getLocalHost();

                System.out.println("CURRENT IP ADDRESS: " + address.getHostAddress());

                display("Server waiting for Clients on port " + port + ".");
                display("Currently Hosting " + ClientThreadList.size() + " connections.");

                Socket socket = serverSocket.accept();  	// accept connection
                // if serverSocket has been closed 
                if (!keepGoing) {
                    break;
                }
                System.out.println("Server socket opened");
                // The constructor runs the whole handshake, including a blocking read of the login
                // object, on this accepting thread, so no other client is accepted until it
                // finishes.
                ClientThread t = new ClientThread(socket);  // make a thread of it
                // a connection whose streams or login failed has been closed: it is no player
                if (socket.isClosed()) {
                    continue;
                }
                System.out.println("Client socket opened");
                // Locks the same monitor the synchronized broadcast methods hold while they walk
                // and prune this list.
                synchronized (this) {
                    ClientThreadList.add(t);                                    // save it in the Arraylist
                }
                // The thread's run first calls updateBroadcast, which sends the current state to
                // all clients.
                t.start();
                System.out.println("Thread Started");
            }
            // Closing each remaining client's streams and socket makes its blocked readObject
            // throw, which ends that client's run loop.
            try {
                serverSocket.close();
                for (int i = 0; i < ClientThreadList.size(); i++) {
                    ClientThread tc = ClientThreadList.get(i);
                    try {
                        tc.sInput.close();
                        tc.sOutput.close();
                        tc.socket.close();
                    } catch (IOException ioE) {
                        display("Exception when closing threads: " + ioE);
                    }
                }
            } catch (Exception e) {
                display("Exception closing the server and clients: " + e);
            }
        } catch (IOException e) {
            String msg = sdf.format(new Date()) + " Exception on new ServerSocket: " + e + "\n";
            display(msg);
        }
    }

    /**
     * Only sets the flag; start sees it after its blocking accept returns.
     */
    protected void stop() {
        keepGoing = false;       
    }

    /**
     * Builds one type-1 chat NetworkObject with a timestamped line and writes it to every listed
     * client, dropping any whose write fails.
     */
    private synchronized void broadcast(String message) {
        String messageLf = sdf.format(new Date()) + " " + message + "\n";
        System.out.print(messageLf);
        // we loop in reverse order in case we would have to remove a ClientThread
        // because it has disconnected
        NetworkObject objectToBroadcast = new NetworkObject(new ChatMessage(1, messageLf));

        for (int i = ClientThreadList.size(); --i >= 0;) {
            ClientThread ct = ClientThreadList.get(i);
            // try to write to the Client if it fails remove it from the list
            if (!ct.writeMsg(objectToBroadcast)) {
                ClientThreadList.remove(i);
                display("Disconnected Client " + ct.username + " removed from list.");
            }
        }
    }

    /**
     * Advances the turn only when every listed client has lockedIn set. Example: with two clients
     * and one locked, nothing happens; when the second locks, advanceTurn runs and its
     * updateBroadcast clears both flags.
     */
    private synchronized void checkTurnsLockedIn() {
        boolean allLocked = true;
        for (int i = ClientThreadList.size(); --i >= 0;) {
            ClientThread ct = ClientThreadList.get(i);
            if (!ct.lockedIn) {
                allLocked = false;
            }
        }

        if (allLocked) {
            advanceTurn();
        }
    }

    /**
     * Scans the grid for the closest unit whose IFF differs from unitToUse's and returns it, or
     * null when none exists or unitToUse is null. The 500 start value is above any distance on a
     * 25×25 grid (the longest is about 33.9). Because the comparison is strict, the first unit
     * found in scan order wins a tie.
     */
    private synchronized Unit getNearestTarget(Unit unitToUse) {
        int smallestDistance = 500;
        Unit unitToStore = null;
        if (unitToUse != null) {
            
            for (int j = 0; j < MaxGridSize; j++) {
                for (int i = 0; i < MaxGridSize; i++) {
                    if (gs.Map[j][i] != null && gs.Map[j][i].occupyingUnit != null) {
                        Unit potentialTarget = gs.Map[j][i].occupyingUnit;
                        if (potentialTarget != unitToUse && potentialTarget.IFF != unitToUse.IFF) {
                            // Distances are truncated to int. For example, units at (0,0) and
                            // (3,4) are 5 apart, and (0,0) to (1,1) gives 1.
                            int distance = (int) DistanceBetweenTwoPoints(potentialTarget.X, potentialTarget.Y, unitToUse.X, unitToUse.Y);
                            if (distance < smallestDistance) {
                                unitToStore = gs.Map[j][i].occupyingUnit;
                                smallestDistance = distance;
                            }
                        }
                    }
                }
            }
        }
        return unitToStore;
    }

    /**
     * Refills temporaryPossibleTargets with the unoccupied cells within the action's range of
     * unitToUse. The upper loop bounds are exclusive and the truncated distance must be strictly
     * less than the range. Example: a unit at (5,5) with range 2 scans x and y from 3 to 6; (4,4)
     * at 1.41→1 is included, while (3,5) at distance 2 is not.
     */
    private synchronized void getPossibleEmptyLocations(Unit unitToUse, Unit targetUnit, Action actionToUse) {
        temporaryPossibleTargets.clear();

        for (int j = unitToUse.X - actionToUse.maximumRange; j < unitToUse.X + actionToUse.maximumRange; j++) {
            for (int i = unitToUse.Y - actionToUse.maximumRange; i < unitToUse.Y + actionToUse.maximumRange; i++) {

                int Distance = (int) DistanceBetweenTwoPoints(j, i, unitToUse.X, unitToUse.Y);

                // The bounds test comes before the array access, and && short-circuits, so cells
                // off the grid are never indexed.
                if (Distance < actionToUse.maximumRange && validCoordinates(j, i)) {
                    if (gs.Map[j][i] != null) {
                        if (gs.Map[j][i].occupyingUnit == null) {
                            temporaryPossibleTargets.add(gs.Map[j][i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts 0 to MaxGridSize-1 on both axes.
     */
    public boolean validCoordinates(int X, int Y) {
        if (X < 0 || X >= MaxGridSize || Y < 0 || Y >= MaxGridSize) {
            return false;
        }
        return true;
    }

    /**
     * Queues orders on unitToUse in three tiers. First, one order for each aggressive action whose
     * range reaches the target. If none fits, each movement action is sent to the reachable empty
     * cell nearest the target. If that also fails, one default action is used, moving toward the
     * target.
     */
    private synchronized void createNewOrder(Unit unitToUse, Unit targetUnit) {
        int Distance = (int) DistanceBetweenTwoPoints(targetUnit.X, targetUnit.Y, unitToUse.X, unitToUse.Y);
        boolean orderMade = false;
        int preferredRange = 2;
        for (int j = 0; j < unitToUse.unitActions.size(); j++) {
            if (unitToUse.unitActions.get(j).aggressiveAction) {
                // Distance is the truncated value, so a target 2.9 away counts as 2 and is in
                // range of a maximumRange of 3.
                if (Distance < unitToUse.unitActions.get(j).maximumRange) {
                    if (unitToUse.X >= 0 && unitToUse.X < MaxGridSize && unitToUse.Y >= 0 && unitToUse.Y < MaxGridSize && targetUnit.X >= 0 && targetUnit.X < MaxGridSize && targetUnit.Y >= 0 && targetUnit.Y < MaxGridSize) {
                        Action orderToSet = new Action(unitToUse.unitActions.get(j).ID, unitToUse.X, unitToUse.Y, targetUnit.X, targetUnit.Y);
                        orderToSet.setOwningPlayer(unitToUse.owningPlayer);
                        orderToSet.setIFF(unitToUse.IFF);
                        unitToUse.standingOrders.add(orderToSet);
                        orderMade = true;
                    }
                } else {
                    preferredRange = unitToUse.unitActions.get(j).maximumRange;
                }
            }
        }
        if (!orderMade) {
            for (int j = 0; j < unitToUse.unitActions.size(); j++) {
                if (unitToUse.unitActions.get(j).movementAction) {
                    Location locationToUse = null;
                    temporaryPossibleTargets.clear();
                    getPossibleEmptyLocations(unitToUse, targetUnit, unitToUse.unitActions.get(j));
                    int ShortestDistance = 500;
                    for (int i = 0; i < temporaryPossibleTargets.size(); i++) {
                        // The strict comparison keeps the first cell in scan order when two cells
                        // are equally close to the target.
                        if ((int) DistanceBetweenTwoPoints(targetUnit.X, targetUnit.Y, temporaryPossibleTargets.get(i).xPos, temporaryPossibleTargets.get(i).yPos) < ShortestDistance) {
                            ShortestDistance = (int) DistanceBetweenTwoPoints(targetUnit.X, targetUnit.Y, temporaryPossibleTargets.get(i).xPos, temporaryPossibleTargets.get(i).yPos);
                            locationToUse = temporaryPossibleTargets.get(i);
                        }
                    }

                    if (locationToUse != null && validCoordinates(unitToUse.X, unitToUse.Y) && validCoordinates(locationToUse.xPos, locationToUse.yPos)) {
                        Action orderToSet = new Action(unitToUse.unitActions.get(j).ID, unitToUse.X, unitToUse.Y, locationToUse.xPos, locationToUse.yPos);
                        orderToSet.setOwningPlayer(unitToUse.owningPlayer);
                        orderToSet.setIFF(unitToUse.IFF);
                        unitToUse.standingOrders.add(orderToSet);
                        orderMade = true;
                    }
                }
            }
        }

        if (!orderMade) {
            temporaryPossibleActions.clear();
            for (int j = 0; j < unitToUse.unitActions.size(); j++) {
                if (unitToUse.unitActions.get(j).defaultAction) {
                    temporaryPossibleActions.add(unitToUse.unitActions.get(j));
                }
            }
            // Needs at least one default action, because Random.nextInt rejects a bound of zero.
            // AILevel 2 replaces the random pick with index 0, 1 or 2 depending on the target's
            // ID, so it needs as many default actions as the index it picks.
            Action actionToUse = temporaryPossibleActions.get(generator.nextInt(temporaryPossibleActions.size()));
            if (unitToUse.AILevel == 2) {
                if (targetUnit.ID == 1) {
                    actionToUse = temporaryPossibleActions.get(0);
                } else if (targetUnit.ID == 2) {
                    actionToUse = temporaryPossibleActions.get(1);
                } else {
                    actionToUse = temporaryPossibleActions.get(2);
                }
            }
            Location locationToUse = null;
            temporaryPossibleTargets.clear();
            getPossibleEmptyLocations(unitToUse, targetUnit, actionToUse);
            int ShortestDistance = 500;
            for (int i = 0; i < temporaryPossibleTargets.size(); i++) {
                if ((int) DistanceBetweenTwoPoints(targetUnit.X, targetUnit.Y, temporaryPossibleTargets.get(i).xPos, temporaryPossibleTargets.get(i).yPos) < ShortestDistance) {
                    ShortestDistance = (int) DistanceBetweenTwoPoints(targetUnit.X, targetUnit.Y, temporaryPossibleTargets.get(i).xPos, temporaryPossibleTargets.get(i).yPos);
                    locationToUse = temporaryPossibleTargets.get(i);

                }
            }
            if (locationToUse != null && validCoordinates(unitToUse.X, unitToUse.Y) && validCoordinates(locationToUse.xPos, locationToUse.yPos)) {
                int turnDuration = 0;
                boolean actionPossible = true;
                Action orderToSet = new Action(actionToUse.ID, unitToUse.X, unitToUse.Y, locationToUse.xPos, locationToUse.yPos);
                for (int i = 0; i < unitToUse.standingOrders.size(); i++) {
                    turnDuration += unitToUse.standingOrders.get(i).orderTurnDuration;
                }
                // The order is queued only if the summed orderTurnDuration of queued orders plus
                // the new one fits maximumOrderQueueSize. Example: with a limit of 3 and queued
                // durations 1+1, a new order lasting 2 gives 4 and is dropped.
                if (unitToUse.maximumOrderQueueSize < turnDuration + orderToSet.orderTurnDuration) {
                    actionPossible = false;
                }
                if (actionPossible) {
                    orderToSet.setOwningPlayer(unitToUse.owningPlayer);
                    orderToSet.setIFF(unitToUse.IFF);
                    unitToUse.standingOrders.add(orderToSet);
                    orderMade = true;
                }
            }
        }
    }

    /**
     * Returns the first unit in scan order (j outer, i inner) that is "Aggressive", not yet
     * processed this turn and on team teamID, or null.
     */
    public Unit getIdleAIUnitByTeam(int teamID) {
        for (int j = 0; j < MaxGridSize; j++) {
            for (int i = 0; i < MaxGridSize; i++) {
                if (gs.Map[j][i] != null && gs.Map[j][i].occupyingUnit != null) {
                    Unit unitToUse = gs.Map[j][i].occupyingUnit;
                    if (unitToUse.status.equals("Aggressive") && !unitToUse.ordersProcessed && unitToUse.IFF == teamID) {
                        return unitToUse;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs one turn in phases: AI units act, other units' submitted orders run, dead units are
     * cleared, flags and coordinates are reset, victory is checked, and the log and state are
     * broadcast. Every state change happens while this Server's monitor is held.
     */
    private synchronized void advanceTurn() {
        gs.turnNumber++;
        String logUpdates = "Turn " + gs.turnNumber + ":\n";
        // Picks team 1 or 2 at random to act first in this turn.
        int teamID = 1 + generator.nextInt(2);
        Unit unitToUse = getIdleAIUnitByTeam(teamID);
        while (unitToUse != null) {
            Unit unitToTarget = getNearestTarget(unitToUse);

            if (unitToTarget != null) {
                createNewOrder(unitToUse, unitToTarget);
            }
            // Each order is removed after it runs and m is stepped back, so the loop walks the
            // queue in order with index 0 taking the next order.
            for (int m = 0; m < unitToUse.standingOrders.size(); m++) {
                if (!unitToUse.ordersProcessed) {
                    Action orderToProcess = unitToUse.standingOrders.get(m);
                    if (orderToProcess.isActionPossible(gs)) {
                        orderToProcess.attemptAction(gs);
                        // A target killed here is logged and taken off the map at once, so units
                        // that act later no longer find it as a target.
                        if (gs.Map[orderToProcess.targetX][orderToProcess.targetY].occupyingUnit.isDead()) {
                            logUpdates += gs.Map[orderToProcess.targetX][orderToProcess.targetY].occupyingUnit.flavourText + "(" + gs.Map[orderToProcess.targetX][orderToProcess.targetY].occupyingUnit.IFF + ") was killed. " + ":\n";
                            gs.Map[orderToProcess.targetX][orderToProcess.targetY].occupyingUnit = null;
                        }
                    } else {
                        logUpdates += unitToUse.flavourText + " was unable to " + orderToProcess.flavourText + "\n";
                    }

                    unitToUse.standingOrders.remove(m);
                    m--;
                }
            }

            // Marking the unit processed keeps getIdleAIUnitByTeam from returning it again, which
            // is what makes the while loop end.
            unitToUse.standingOrders.clear();
            unitToUse.ordersProcessed = true;

            // Teams alternate one unit at a time. If the next team has no idle AI unit, the same
            // team goes again. Example: after team 2 acts, team 1 is asked; if it returns null,
            // team 2 acts once more. The loop ends when neither team has one.
            if (teamID == 1) {
                teamID = 2;
            } else {
                teamID = 1;
            }
            unitToUse = getIdleAIUnitByTeam(teamID);
            if (unitToUse == null) {
                if (teamID == 1) {
                    teamID = 2;
                } else {
                    teamID = 1;
                }
                unitToUse = getIdleAIUnitByTeam(teamID);
            }
        }

        // Non-AI units run their client-submitted orders in grid scan order, except units already
        // marked for death.
        for (int j = 0; j < MaxGridSize; j++) {
            for (int i = 0; i < MaxGridSize; i++) {
                if (gs.Map[j][i] != null && gs.Map[j][i].occupyingUnit != null) {
                    unitToUse = gs.Map[j][i].occupyingUnit;
                    if (!unitToUse.status.equals("Aggressive")) {
                        for (int m = 0; m < unitToUse.standingOrders.size(); m++) {
                            if (!unitToUse.markedForDeath && !unitToUse.ordersProcessed) {
                                Action orderToProcess = unitToUse.standingOrders.get(m);
                                if (orderToProcess.isActionPossible(gs)) {
                                    orderToProcess.attemptAction(gs);
                                } else {
                                    logUpdates += unitToUse.flavourText + " was unable to " + orderToProcess.flavourText + "\n";
                                }

                                unitToUse.standingOrders.remove(m);
                                m--;
                            }
                        }

                        unitToUse.standingOrders.clear();
                        unitToUse.ordersProcessed = true;
                    }
                }
            }
        }

        // Removes every unit marked for death or dead after all actions, adding a line to the log
        // for each.
        for (int j = 0; j < MaxGridSize; j++) {
            for (int i = 0; i < MaxGridSize; i++) {
                if (gs.Map[j][i] != null && gs.Map[j][i].occupyingUnit != null && (gs.Map[j][i].occupyingUnit.markedForDeath || gs.Map[j][i].occupyingUnit.isDead())) {
                    logUpdates += gs.Map[j][i].occupyingUnit.flavourText + "(" + gs.Map[j][i].occupyingUnit.IFF + ") was killed. " + ":\n";
                    gs.Map[j][i].occupyingUnit = null;
                }
            }
        }

        // Clears ordersProcessed for the next turn and sets each unit's X and Y to the cell that
        // holds it after this turn's actions.
        for (int j = 0; j < MaxGridSize; j++) {
            for (int i = 0; i < MaxGridSize; i++) {
                if (gs.Map[j][i] != null && gs.Map[j][i].occupyingUnit != null) {
                    unitToUse = gs.Map[j][i].occupyingUnit;
                    gs.Map[j][i].occupyingUnit.ordersProcessed = false;
                    gs.Map[j][i].occupyingUnit.setCoords(j, i);
                }
            }
        }
        
        // Only IFF values 1 and 2 are counted. If both teams or neither team remain, no victory
        // line is added.
        boolean team1Found=false;
        boolean team2Found=false;
        for (int j = 0; j < MaxGridSize; j++) {
            for (int i = 0; i < MaxGridSize; i++) {
                if (gs.Map[j][i] != null && gs.Map[j][i].occupyingUnit != null) {
                    if(gs.Map[j][i].occupyingUnit.IFF==1)
                        team1Found=true;
                     else if(gs.Map[j][i].occupyingUnit.IFF==2)
                        team2Found=true;
                }
            }
        }
        if(team1Found && !team2Found)
            logUpdates += "Team 1 is victorious.";
        else if(!team1Found && team2Found)
            logUpdates += "Team 2 is victorious.";
        
        // Sends the log and the new state to every client; this also clears every lockedIn flag.
        updateBroadcast(logUpdates);
    }

    /**
     * Removes the first client with this id. It does nothing when a failed write has already taken
     * the client off the list.
     */
    synchronized void removePlayer(int id) {
        for (int i = 0; i < ClientThreadList.size(); i++) {
            ClientThread ct = ClientThreadList.get(i);
            if (ct.id == id) {
                ClientThreadList.remove(i);
                break;
            }
        }
    }

    /**
     * Places a new unit for a player. Team 1 searches from (0,0) upward in Y in steps of 5; any
     * other team searches from (maxGameSize, maxGameSize) downward. Example: for team 1 with (0,0)
     * and (0,5) taken, the unit goes to (0,10). When Y leaves 0 to maxGameSize, no unit is placed
     * and only the console line reports it.
     */
    public void addNewStartingUnit(String username, int clientTeamNumber, int id) {
        int XLocation = 0;
        int YLocation = 0;
        if (clientTeamNumber == 1) {
            XLocation = 0;
        } else {
            XLocation = gs.maxGameSize;
            YLocation = gs.maxGameSize;
        }
        boolean noSpacesRemaining = false;
        boolean clearToAdd = false;
        while (noSpacesRemaining == false && clearToAdd == false) {
            if (gs.Map[XLocation][YLocation].occupyingUnit == null) {
                clearToAdd = true;
            } else if (clientTeamNumber == 1) {
                YLocation += 5;
            } else {
                YLocation -= 5;
            }

            if (YLocation > gs.maxGameSize || YLocation < 0) {
                noSpacesRemaining = true;
            }
        }
        if (clearToAdd) {
            gs.Map[XLocation][YLocation].occupyingUnit = new Unit(101, username);
            gs.Map[XLocation][YLocation].occupyingUnit.IFF = clientTeamNumber;
            gs.Map[XLocation][YLocation].occupyingUnit.setCoords(XLocation, YLocation);
        }

        System.out.println(noSpacesRemaining + " clear: " + clearToAdd);
    }

    public static void main(String[] args) {
        // start server on port 1500 unless a PortNumber is specified 
        int portNumber = 1500;
        // Accepts no argument or a single port argument; anything that fails to parse, or more
        // arguments, prints a message and exits without starting.
        switch (args.length) {
            case 0:
                break;
            case 1:
                try {
                    portNumber = Integer.parseInt(args[0]);
                } catch (Exception e) {
                    System.out.println("Invalid port number.");
                    return;
                }
                break;
            default:
                System.out.println("Too many server arguments. ");
                return;
        }
        // create a server object and start it
        Server server = new Server(portNumber);
        server.start();
    }

    // To broadcast game updates
    public synchronized void updateBroadcast(String logUpdates) {
        // we send out a copy of Gamestate to each client

        NetworkObject objectToBroadcast = new NetworkObject(new ChatMessage(11, "Updated game sent: " + sdf.format(new Date())));
        // The type-11 message carries this turn's log, or "" when it only pushes state, together
        // with the live gs object; writeMsg resets the stream so each client gets the state as it
        // is now.
        objectToBroadcast.turnResults = logUpdates;
        objectToBroadcast.gsToSend = gs;

        for (int i = ClientThreadList.size(); --i >= 0;) {
            ClientThread ct = ClientThreadList.get(i);
            // Decrements only for clients that were locked, keeping lockedConnections in step with
            // the flags cleared on the next line.
            if (ct.lockedIn) {
                lockedConnections--;
            }
            ct.lockedIn = false;
            // try to write to the Client if it fails remove it from the list
            if (!ct.writeMsg(objectToBroadcast)) {
                ClientThreadList.remove(i);
                display("Disconnected Client " + ct.username + " removed from list.");
            }
        }
    }

    /**
     * Copies orders only for units whose owningPlayer matches the sender's login name. A null
     * gsReceived fails the first check, so nothing is copied.
     */
    public void receiveGameUpdate(GameState gsReceived, String sender) {

        for (int j = 0; j < 50; j++) {
            for (int i = 0; i < 50; i++) {
                if (gsReceived != null && gsReceived.Map[j][i] != null && gsReceived.Map[j][i].occupyingUnit != null && gsReceived.Map[j][i].occupyingUnit.owningPlayer.equals(sender)) {
                    updateUnitOrders(gsReceived.Map[j][i].occupyingUnit, j, i);
                }
            }
        }

    }

    /**
     * Gives the server's unit at (x,y) the received unit's order list and destination. It does
     * nothing when either unit is missing or the server cell is null.
     */
    public void updateUnitOrders(Unit unitToUse, int x, int y) {

        if (gs.Map[x][y] != null && gs.Map[x][y].occupyingUnit != null && unitToUse != null) {
            gs.Map[x][y].occupyingUnit.standingOrders = unitToUse.standingOrders;
            gs.Map[x][y].occupyingUnit.destinationX = unitToUse.destinationX;
            gs.Map[x][y].occupyingUnit.destinationY = unitToUse.destinationY;
        }
    }
    /**
     * Euclidean distance. Example: (1,1) to (4,5) gives sqrt(9+16) = 5.
     */
    public double DistanceBetweenTwoPoints(int x1, int y1, int x2, int y2){
        double value = Math.sqrt(((x2 - x1) * (x2 - x1)) + (y2 - y1) * (y2 - y1));
        if(value < 0){
            value = value * -1;  
        }
        return value; 
}

    /*
     *  this is the ClientThread class for the server
     */
    class ClientThread extends Thread {

        Socket socket;
        ObjectInputStream sInput;
        ObjectOutputStream sOutput;
        BufferedOutputStream buffer;
        // uniqueID for each client
        int id;
        // name of client
        String username;
        // messages
        ChatMessage cm;
        // For Object Streaming
        NetworkObject objectReceived;
        /**
         * Reused for each reply sent during the handshake.
         */
        NetworkObject objectToSend;
        // date for creating thread
        String date;
        // set to false if not ready
        boolean lockedIn = false;
        // name given at login, which owns the player's units
        String playerName;

        // Constructor
        ClientThread(Socket socket) {
            // a unique id
            id = ++uniqueId;            
            // Counted before the handshake, so failed connections are included.
            totalConnections++;
            this.socket = socket;
            /* Creating both Data Stream */
            System.out.println("Creating Object Input/Output Streams");
            // The output stream is created and its first object flushed before the input stream is
            // opened, because ObjectInputStream's constructor blocks until it reads the peer's
            // stream header. Opening input first on both ends would leave each side waiting.
            try {
                // create output first                
                sOutput = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));                
                // message showing how many locked connections 
                objectToSend = new NetworkObject(new ChatMessage(1, "Number of Locked Connections:" + lockedConnections));
                //Send current gamestate
                objectToSend.gsToSend = gs;
                // The first message gives the lock count and the current state.
                writeMsg(objectToSend);
                System.out.println("Object written");
                sInput = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
                sInput.setObjectInputFilter(STREAM_FILTER);
                System.out.println("Input Stream Opened");
                // read the username and teamnumber
                objectReceived = (NetworkObject) sInput.readObject();
                username = objectReceived.SentMessage.getMessage();

                int clientTeamNumber = objectReceived.clientTeamNumber;

                // Appends "(1)" once for each match while scanning the list. Example: with [Ann]
                // registered, "Ann" becomes "Ann(1)"; with [Ann, Ann(1)], it becomes "Ann(1)" and
                // then "Ann(1)(1)".
                for(int j=0;j<ClientNameList.size();j++){
                    if(username.equals(ClientNameList.get(j))){
                        username=username+"(1)";
                    }
                }
                
                addNewStartingUnit(username, clientTeamNumber, id);
                ClientNameList.add(username);
                // Fixed at login. A later type-3 rename changes only username, so orders are still
                // matched to units by this name.
                playerName = username;
                // Send NetworkObject and GameState to client
                objectToSend = new NetworkObject(new ChatMessage(3, username));
                objectToSend.gsToSend = gs;
                writeMsg(objectToSend);
                System.out.println("UserName Received.");

                display(username + " just connected.");
            } catch (IOException e) {
                // Closing here leaves the socket closed, which makes start skip the connection;
                // this path also covers a class rejected by STREAM_FILTER.
                display("Exception creating new Input/output Streams: " + e);
                close();
                return;
            } // have to catch ClassNotFound exception
            catch (ClassNotFoundException e) {
                display("class not found: " + e);
                // Also closes the socket, so start drops this connection as well.
                close();
            }
            date = new Date().toString() + "\n";
        }

        // loop 
        @Override
        public void run() {
            // Sending state as soon as the thread starts also clears every client's lockedIn flag
            // through updateBroadcast.
            updateBroadcast("");
            // to loop until logout
            boolean keepGoing = true;
            while (keepGoing) {
                // read a NetworkObject

                objectReceived = null;
                try {
                    // Blocks until the next object arrives. An IOException (disconnect, closed
                    // stream or rejected class) ends the loop, while ClassNotFoundException leaves
                    // objectReceived null and reads again.
                    objectReceived = (NetworkObject) sInput.readObject();
                } catch (IOException e) {
                    display(username + " Exception reading Streams: " + e);
                    keepGoing = false;
                    break;
                } catch (ClassNotFoundException e2) {
                    display("class not found: " + e2);
                }

                // Switch on the type of message receive
                if (objectReceived != null && objectReceived.SentMessage != null) {
                    cm = objectReceived.SentMessage;
                    String message = cm.getMessage();

                    // Message types: 1 chat, 2 logout, 3 rename, 9 reset to a fresh game, 10
                    // unlock, 11 orders plus lock-in. Other types are ignored.
                    switch (cm.getType()) {
                        case 1: // chat message
                            broadcast(username + ": " + message);
                            break;
                        case 2: // logout
                            display(username + " disconnected with a LOGOUT message.");
                            keepGoing = false;
                            break;
                        case 3: // change username
                            display("Changing username: " + username + " to " + message);
                            username = message;

                            break;
                        case 9: // lock in
                            lockedIn = true;
                            // Swaps the shared state for a fresh GameState and sends it to all
                            // clients before this lock-in is counted.
                            gs = new GameState();
                            updateBroadcast("");
                            display(username + " is locked.");
                            display(message);
                            lockedConnections++;
                            checkTurnsLockedIn();
                            break;
                        case 10: // unlock
                            lockedIn = false;
                            lockedConnections--;

                            break;
                        case 11: // game update with orders
                            // Orders are copied into the shared state before the lock-in is
                            // counted, so a turn started by checkTurnsLockedIn already sees them.
                            receiveGameUpdate(objectReceived.gsToSend, playerName);
                            lockedIn = true;
                            lockedConnections++;
                            checkTurnsLockedIn();
                            break;

                    }
                } 
                
            }
            // if out of the loop then disconnected and remove from client list
            removePlayer(id);
            // removePlayer runs first, so later broadcasts no longer reach this client; close then
            // releases its streams and socket.
            close();
        }

        // try to close everything
        private void close() {
            // try to close the connection
            try {
                // Each resource is closed in its own try, so a failure on one still lets the
                // others close; errors are ignored.
                if (sOutput != null) {
                    sOutput.close();
                }
            } catch (Exception e) {
            }
            try {
                if (sInput != null) {
                    sInput.close();
                }
            } catch (Exception e) {
            };
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Returns false when the socket reports it is not connected or the write throws; callers
         * then drop the client. isConnected tells whether the socket was ever connected, so a lost
         * peer usually shows up as the IOException.
         */
        private boolean writeMsg(NetworkObject msg) {
            // if Client is still connected send the message to it
            if (!socket.isConnected()) {
                close();
                return false;
            }
            // write the message to the stream
            try {
                // Reset clears the stream's table of objects already sent. Without it, the same
                // mutable gs would go out as a back-reference, and clients would keep the first
                // copy they received.
                sOutput.reset();
                long startTime = System.currentTimeMillis();
                sOutput.writeObject(msg);
                sOutput.flush();
                long endTime = System.currentTimeMillis();                
                System.out.println("Message written in "+(endTime-startTime)+" ms.");
            } // if an error occurs, inform the user and report the client as gone
            catch (IOException e) {
                display("Error sending message to " + username);
                display(e.toString());
                return false;
            }
            return true;
        }
    }
}
