/*
 * Defines one order a unit can carry out on the grid and applies it to a GameState. The
 * constructor turns a numeric ID into a preset: 1 moves a unit, 11, 12 and 13 deal damage, and 101
 * to 103 place a new Unit. attemptAction changes the Location grid and Unit health in place but
 * does not test whether the target is vacant. That test lives in isActionPossible, which reads
 * requiresVacantTarget. Damage never removes a unit from its cell; deadUnitCheck only sets
 * markedForDeath.
 */
package com.mycompany.tutorial;

import java.io.Serializable;
import java.util.Random;

class Action implements Serializable {
    /**
     * Supplies the damage rolls in attemptAction; as a field it is serialized with the action.
     */
    Random generator = new Random();
	public int ID = -1;
	public int originX = -1;
	public int originY = -1;
	public int targetX = -1;
	public int targetY = -1;
	/**
	 * Copied onto any unit this action spawns.
	 */
	public int IFF = 0;
	public int maximumRange = 3;
	public int minimumRange = 0;
	public String owningPlayer = "";
	public String flavourText = "An Action";
    public boolean setsDestination = false;
    public int orderTurnDuration = 1;
    public boolean requiresVacantTarget = false;
    public boolean aggressiveAction = false;
    public boolean movementAction = false;
    public boolean defaultAction = false;
    /**
     * Inclusive upper bound for attemptAction's bounds test, so coordinates 0 to 25 pass; these
     * indices fit the 50-wide GameState array.
     */
    public int MaxGridSize = 25;

    
	/**
	 * Coordinates may be -1 placeholders, as in Unit's template actions. An ID outside the listed
	 * ones keeps every field default.
	 */
	public Action ( int id, int oX, int oY, int tX, int tY ) {
        //////////////////////////////MOVEMENT
        ID = id;
        originX = oX;
        originY = oY;
        targetX = tX;
        targetY = tY;
		if (ID == 1) {
            flavourText = "Move";
            setsDestination = true;
            requiresVacantTarget = true;
            movementAction = true;
            maximumRange = 5;
            orderTurnDuration = 2;                
        }
         
        
        /////////////////////////////////ANTI INF
        if (ID == 11) {
            flavourText = "Fire Rifles";
            maximumRange = 7;
            aggressiveAction = true;
        }
        
        
        
        /////////////////////////////ANTI MG
        if (ID == 12) {
            flavourText = "Fire Machine Gun";
            maximumRange = 7;
            orderTurnDuration = 1;
            aggressiveAction = true;
        }
        
        
        
        ///////////////////////////////ANTI ART
        if (ID == 13) {
            flavourText = "Fire Artillery";
            maximumRange = 8;
            orderTurnDuration = 1;            
            aggressiveAction = true;
        }
        
        
        //SPAWNING//
        if (ID == 101) {
            flavourText = "Create Infantry";
            requiresVacantTarget = true;
            orderTurnDuration = 10;
            defaultAction = true;
        }
        
        if (ID == 102) {
            flavourText = "Create Machine Gunner";
            requiresVacantTarget = true;
            orderTurnDuration = 10;
            defaultAction = true;
        }
        
        if (ID == 103) {
            flavourText = "Create Artillery";
            requiresVacantTarget = true;
            orderTurnDuration = 10;
            defaultAction = true;
        }
        
}
    
    /**
     * Uses the same threshold as Unit.isDead, so exactly zero health counts as dead; the flag is
     * set here and never cleared.
     */
    public void deadUnitCheck(Unit unitToUse) {
        if (unitToUse.currentHealth <= 0) {
            unitToUse.markedForDeath = true;
        }
        
        
    }
    
    
    
    
    
    
    
    
    /**
     * Acts only when both target coordinates lie in 0..MaxGridSize, and otherwise just prints the
     * target. The ID blocks are separate ifs, but each ID matches exactly one block.
     */
    public void attemptAction(GameState gsToUse) {
        
        //Bounds-based security
        if (targetX >=0 && targetX <= MaxGridSize && targetY >=0 && targetY <= MaxGridSize) {
        ////////////////MOVEMENT///////////////
        if (ID == 1) {
            //!!!!!!!!!!CAN'T MOVE ONTO OCCUPIED SQUARE!!!!!!!!!//
            if (originX >= 0 && originX <= MaxGridSize && originY >= 0 && originY <= MaxGridSize
                    && gsToUse.Map[originX][originY].occupyingUnit != null) {
                // Moves the same Unit reference rather than a copy, then clears the origin and
                // updates the unit's own X and Y so cell and unit agree. Any unit already on the
                // target cell is overwritten.
                Unit originalUnit = gsToUse.Map[originX][originY].occupyingUnit;
                gsToUse.Map[targetX][targetY].occupyingUnit = originalUnit;
                gsToUse.Map[originX][originY].occupyingUnit = null;
                gsToUse.Map[targetX][targetY].occupyingUnit.setCoords(targetX, targetY);
            } else {
                // Reached when the origin is out of range or holds no unit.
                System.out.println("ATTEMPT TO ACCESS " +originX+" "+originY+" !");
            }
            
        }
        
        //////////////////ANTI INF//////////////
        if (ID == 11) {
            
            //DOES DAMAGE
            if (gsToUse.Map[targetX][targetY].occupyingUnit != null) {
                // nextInt(10) yields 0 to 9, so base damage is 30 to 39, and rifles add 30 against
                // heavy (artillery) units. Example: a roll of 4 gives 34, or 64 against artillery,
                // taking 100 health to 36.
                int damage = 30 + generator.nextInt(10);
                if (gsToUse.Map[targetX][targetY].occupyingUnit.heavyUnitType) {
                    damage = damage + 30;
                }
                gsToUse.Map[targetX][targetY].occupyingUnit.currentHealth=gsToUse.Map[targetX][targetY].occupyingUnit.currentHealth-damage;
        
                // Health may go below zero; the unit is marked but stays on its cell.
                deadUnitCheck(gsToUse.Map[targetX][targetY].occupyingUnit);    
            }
                
        }

        /////////////////ANTI MG/////////////////
        if (ID == 12) {
            
            //DOES DAMAGE
            if (gsToUse.Map[targetX][targetY].occupyingUnit != null) {
                int damage = 30 + generator.nextInt(10);
                // The machine gun bonus applies to light units, which Unit makes infantry.
                if (gsToUse.Map[targetX][targetY].occupyingUnit.lightUnitType) {
                    damage = damage + 30;
                }
                gsToUse.Map[targetX][targetY].occupyingUnit.currentHealth=gsToUse.Map[targetX][targetY].occupyingUnit.currentHealth-damage;
                
                deadUnitCheck(gsToUse.Map[targetX][targetY].occupyingUnit);
            }
            
        }
        
        //////////////////ANTI ART/////////////////
        if (ID == 13) {
            
            //DOES DAMAGE
            if (gsToUse.Map[targetX][targetY].occupyingUnit != null) {
                int damage = 30 + generator.nextInt(10);
                // The artillery bonus applies to nest units, which Unit makes machine gunners.
                if (gsToUse.Map[targetX][targetY].occupyingUnit.nestUnitType) {
                    damage = damage + 30;
                }
                gsToUse.Map[targetX][targetY].occupyingUnit.currentHealth=gsToUse.Map[targetX][targetY].occupyingUnit.currentHealth-damage;        
                
                deadUnitCheck(gsToUse.Map[targetX][targetY].occupyingUnit);
            }          
        }
        
        ///////////////SPAWNING/////////////
        if (ID == 101) {
            // Spawns Unit type 1 for this action's owner and replaces any occupant. IFF and
            // coordinates are then copied so the new unit knows its team and its cell.
            gsToUse.Map[targetX][targetY].occupyingUnit = new Unit(1,owningPlayer);
            gsToUse.Map[targetX][targetY].occupyingUnit.IFF = IFF;
            
            gsToUse.Map[targetX][targetY].occupyingUnit.setCoords(targetX, targetY);
        }
        

        if (ID == 102) {
            // Same steps as above, with Unit type 2.
            gsToUse.Map[targetX][targetY].occupyingUnit = new Unit(2,owningPlayer);       
            gsToUse.Map[targetX][targetY].occupyingUnit.IFF = IFF;
            gsToUse.Map[targetX][targetY].occupyingUnit.setCoords(targetX, targetY);
        }
        
        if (ID == 103) {
            // Same steps as above, with Unit type 3.
            gsToUse.Map[targetX][targetY].occupyingUnit = new Unit(3,owningPlayer);
            gsToUse.Map[targetX][targetY].occupyingUnit.IFF = IFF;
            gsToUse.Map[targetX][targetY].occupyingUnit.setCoords(targetX, targetY);
        }
    } else {
        System.out.println("ATTEMPT TO ACCESS " +targetX+" "+targetY+" !");
    }//bounds-based security
    }
    
    
    /**
     * Tests vacancy only, and only when requiresVacantTarget is set, which is true for Move and
     * the three spawns. Range, ownership and bounds are not tested. The target coordinates index
     * the map directly, so they must lie within the 50 by 50 array.
     */
    public boolean isActionPossible(GameState gsToUse) {
        boolean possible = true;
        ////////////////MOVEMENT
            //can't move onto an occupied square////
            if (requiresVacantTarget) {
                // GameState fills every cell, so this null test matters only for a map built some
                // other way.
                if (gsToUse.Map[targetX][targetY]!=null) {
                    if (gsToUse.Map[targetX][targetY].occupyingUnit != null) {
                        possible = false;
                    }
                }
            }
        
        return possible;
    }
    
    
	public void setOwningPlayer ( String playerID) {
		owningPlayer = playerID;
	}
	
	public void setIFF (int iff) {
		IFF = iff;
	}
    
    public void setOrigin (int X, int Y) {
        originX = X;
        originY = Y;
	}
    public void setTarget (int X, int Y) {
        targetX = X;
        targetY = Y;
	}
}
