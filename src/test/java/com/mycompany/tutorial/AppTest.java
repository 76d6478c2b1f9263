/*
 * Captures standard output while App.main runs, restoring the console in finally even if main
 * throws. It expects only the greeting once surrounding whitespace is trimmed.
 */
package com.mycompany.tutorial;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AppTest {

	@Test
	public void mainPrintsTheGreeting() {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			App.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		assertEquals("Hello World!", printed.toString().trim());
	}
}
