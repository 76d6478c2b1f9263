/*
 * One board cell. occupyingUnit is null when the cell is empty, and drawId is a random value from
 * 0 to 254 picked for each cell.
 */
package com.mycompany.tutorial;

import java.io.Serializable;
import java.util.Random;

class Location implements Serializable {
	Random generator = new Random();
	int xPos = -1;
	int yPos = -1;
	int drawId = 0;
	Unit occupyingUnit;
	
	public Location(int x, int y) {
		drawId = 0+generator.nextInt(255);
		xPos = x;
		yPos = y;
			}
}
