/*
 * Represents one piece on the grid: its position, health, team markers and the Action templates it
 * offers. The constructor configures it by ID. 101 is a barracks with 500 health and the three
 * spawn actions. 1, 2 and 3 are infantry, machine gunner and artillery, each with Move plus one
 * attack. The light, nest and heavy flags are what Action.attemptAction reads for its +30 damage
 * bonus. Action and GameState call setCoords after each placement so X and Y match the Location
 * that holds the unit.
 */
package com.mycompany.tutorial;

import java.io.Serializable;
import java.util.ArrayList;

class Unit implements Serializable {
	public int ID = -1;
	public int X = -1;
	public int Y = -1;
	public String status = "Idle";
	public int AILevel = 1;
	public int IFF = 0;
	public String flavourText = "An Unit";
	public String extendedFlavourText = "An Unit";
	public int currentHealth = 100;
	public int maxHealth = 100;
	public int owningPlayerID = -1;
    public boolean lightUnitType = false;
    public boolean nestUnitType = false;
    public boolean heavyUnitType = false;
    public ArrayList<Action> standingOrders;
	public ArrayList<Action> unitActions;
	public String owningPlayer = "";
    public int destinationX = -1;
    public int destinationY = -1;
    public boolean markedForDeath = false;
    public boolean ordersProcessed = false;
    /**
     * Set per type to 12, 3, 2 or 2; any other ID keeps 10.
     */
    public int maximumOrderQueueSize = 10;
	
	public Unit ( int id, String playerID ) {
		ID = id;
		owningPlayer = playerID;
		unitActions = new ArrayList<Action>();
        standingOrders = new ArrayList<Action>();
        
        
        
        
        ///BARRACKS////////////
		if (ID == 101) {
			flavourText = "Barracks";
			extendedFlavourText = "Creates units";
			// Templates with -1 coordinates; a caller sets origin and target before use.
			unitActions.add(new Action(101,-1,-1,-1,-1));
			unitActions.add(new Action(102,-1,-1,-1,-1));
			unitActions.add(new Action(103,-1,-1,-1,-1));
            maximumOrderQueueSize = 12;
            maxHealth = 500;
            currentHealth = 500;
		}

        
        /////////////////////INFANTRY/////////////
        if (ID == 1) {
		flavourText = "Infantry";
        // Being light makes infantry take the machine gun's bonus damage.
        lightUnitType = true;
			extendedFlavourText = "Effective against artillery";
			unitActions.add(new Action(1,-1,-1,-1,-1));
            unitActions.add(new Action(11,-1,-1,-1,-1));
            maximumOrderQueueSize = 3;
		}

		if (ID == 2) {
		flavourText = "Machine Gunner";
        nestUnitType = true;
			extendedFlavourText = "Effective against infantry";
			unitActions.add(new Action(1,-1,-1,-1,-1));
            unitActions.add(new Action(12,-1,-1,-1,-1));
            maximumOrderQueueSize = 2;
		}
		if (ID == 3) {
            flavourText = "Artillery";
            heavyUnitType = true;
                extendedFlavourText = "Effective against machine gun nests";
                unitActions.add(new Action(1,-1,-1,-1,-1));
                unitActions.add(new Action(13,-1,-1,-1,-1));
            maximumOrderQueueSize = 2;
            }
		}
        
        
        public void setDestination(int x, int y) {
            destinationX = x;
            destinationY = y;
        }
        
		public void setCoords(int x, int y) {
			X = x;
			Y = y;
		}
        
        /**
         * Uses the same threshold as Action.deadUnitCheck: health of exactly 0 is dead.
         */
        public boolean isDead() {
            if (currentHealth <= 0) {
                return true;
            }
            return false;
        }

}
