/*
 * Ordered list of integer points; Test.getShapeArray fills one Shape for each parenthesised group
 * it reads.
 */
package com.mycompany.tutorial;

import java.util.ArrayList;

public class Shape {
	ArrayList <Coordinates> coordinatesArray = new ArrayList<>();
}
