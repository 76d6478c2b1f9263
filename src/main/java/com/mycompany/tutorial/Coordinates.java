/*
 * Integer grid point. The constructor truncates toward zero, so 3.9 becomes 3 and -2.7 becomes -2.
 */
package com.mycompany.tutorial;

public class Coordinates {
	int x,y;
	
	public Coordinates(double X, double Y) {
			x = (int) X;
			y = (int) Y;
	}
}
