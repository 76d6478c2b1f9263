/*
 * Holds the shared board: a 50 by 50 array of Location cells indexed [x][y], with turn and
 * game-over fields. The constructor fills every cell and then places one barracks (Unit 101) at
 * (24,24) for IFF 2, with AI level 2 and status Aggressive.
 */
package com.mycompany.tutorial;

import java.io.Serializable;
import java.util.Random;

class GameState implements Serializable {
    Random generator = new Random();
    int turnNumber = 0;
	boolean gameOver = false;
    Location[][] Map = new Location[50][50];
    
    public int maxGameSize = 24;
    
    
   public GameState() {
        
  for (int j = 0; j<50; j++) { 	 
   for (int i = 0; i<50; i++){ 
			// Map[j][i] receives Location(j,i), so each cell's xPos equals its first index.
			Map[j][i] = new Location(j,i);
        }
    }
            
            Map[maxGameSize][maxGameSize].occupyingUnit = new Unit(101,"Name(1)");
            Map[maxGameSize][maxGameSize].occupyingUnit.IFF = 2;
            Map[maxGameSize][maxGameSize].occupyingUnit.setCoords(maxGameSize, maxGameSize);
            
            //AI difficulty level
            Map[maxGameSize][maxGameSize].occupyingUnit.AILevel = 2;
            Map[maxGameSize][maxGameSize].occupyingUnit.status = "Aggressive";
	}
    
    public boolean isGameOver() {
        return gameOver;
    }
    
    
}
