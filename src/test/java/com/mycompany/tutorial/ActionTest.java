/*
 * Checks that each of the three fire actions, IDs 11 to 13, does bonus damage to one unit type and
 * plain damage to another. It fires once at a fresh target and reads the health that target lost.
 */
package com.mycompany.tutorial;

import static com.mycompany.tutorial.TestHelpers.put;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionTest {

	/** Fires the action at a fresh unit of the type and returns the damage done. */
	private int damage(int actionID, int targetUnitID) {
		GameState gs = new GameState();
		Unit target = put(gs, new Unit(targetUnitID, "b"), 2, 5, 6);
		// Fires from (5,5) at (5,6), the cell where the target was put.
		new Action(actionID, 5, 5, 5, 6).attemptAction(gs);
		return target.maxHealth - target.currentHealth;
	}

	@Test
	public void fireDoesTypeBonusDamageOnlyToItsFavouredType() {
		// Each row holds an action ID, the unit type it favours, and another type.
		int[][] favouredAndOther = { { 11, 3, 1 }, { 12, 1, 2 }, { 13, 2, 3 } };
		for (int[] shot : favouredAndOther) {
			int bonus = damage(shot[0], shot[1]);
			int plain = damage(shot[0], shot[2]);
			assertTrue(bonus >= 60 && bonus < 70);
			assertTrue(plain >= 30 && plain < 40);
		}
	}
}
