/*
 * Writes small polygon shapefiles in the .shp layout into a temporary folder and hands one to a
 * new game panel through its file chooser. It then checks the outlines the panel keeps and the
 * black lines drawLocal paints. A second test checks that a cancelled chooser and a file that is
 * not a shapefile both give a null shape list and print the failure message.
 */
package com.mycompany.tutorial;

import static com.mycompany.tutorial.TestHelpers.answerChooser;
import static com.mycompany.tutorial.TestHelpers.onSwing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShapeOverlayTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a polygon shapefile's .shp with one record per array of closed rings. */
	private File shapefile(double[][][]... records) throws Exception {
		// Starts from the 100-byte header; each record adds an 8-byte record header and 44 bytes
		// of shape type, box and counts, then 4 bytes per ring and 16 per point. For the
		// two-record file below that is 100 + 220 + 204 = 524.
		int length = 100;
		for (double[][][] rings : records) {
			length += 8 + 44;
			for (double[][] ring : rings) {
				length += 4 + ring.length * 16;
			}
		}
		ByteBuffer out = ByteBuffer.allocate(length);
		// File code 9994 is big-endian at byte 0 and the length in 16-bit words at byte 24.
		// Version 1000 and shape type 5 follow little-endian at bytes 28 and 32; the header's
		// bounding box stays zero.
		out.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
		out.putInt(length / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5).position(100);
		for (int record = 0; record < records.length; record++) {
			double[][][] rings = records[record];
			int points = 0;
			for (double[][] ring : rings) {
				points += ring.length;
			}
			/**
			 * Record numbers start at 1, and the length in 16-bit words excludes the record
			 * header: for square and hole, (44 + 8 + 160) / 2 = 106.
			 */
			out.order(ByteOrder.BIG_ENDIAN).putInt(record + 1).putInt((44 + rings.length * 4 + points * 16) / 2);
			/**
			 * Shape type 5, then the 32-byte bounding box is skipped and left as zeros.
			 */
			out.order(ByteOrder.LITTLE_ENDIAN).putInt(5).position(out.position() + 32);
			out.putInt(rings.length).putInt(points);
			/**
			 * Each part index is the offset of its ring's first point, 0 and 5 for square and
			 * hole.
			 */
			for (int ring = 0, first = 0; ring < rings.length; first += rings[ring++].length) {
				out.putInt(first);
			}
			for (double[][] ring : rings) {
				for (double[] point : ring) {
					out.putDouble(point[0]).putDouble(point[1]);
				}
			}
		}
		File file = folder.newFile("overlay" + records.length + ".shp");
		Files.write(file.toPath(), out.array());
		return file;
	}

	private static boolean black(BufferedImage image, MyPanel panel, int x, int y) {
		// Shape point (x,y) is looked up at twice the board's edges plus (x,y).
		return image.getRGB(panel.LeftEdge * 2 + x, panel.TopEdge * 2 + y) == Color.black.getRGB();
	}

	@Test
	public void eachPolygonOfTheChosenShapefileIsDrawnAsItsOwnClosedOutline() throws Exception {
		double[][] square = { { 10, 10 }, { 10, 100 }, { 100, 100 }, { 100, 10 }, { 10, 10 } };
		double[][] hole = { { 30, 30 }, { 60, 30 }, { 60, 60 }, { 30, 60 }, { 30, 30 } };
		double[][] triangle = { { 150, 20 }, { 200, 120 }, { 250, 20 }, { 150, 20 } };
		double[][] diamond = { { 150, 150 }, { 170, 170 }, { 190, 150 }, { 170, 130 }, { 150, 150 } };
		// every ring of a record, a hole or another polygon, is an outline of its own
		MyPanel panel = TestHelpers.openPanel("me", 1, shapefile(new double[][][] { square, hole }, new double[][][] { triangle, diamond }));
		// Each outline drops the closing point that repeats the first, so the five-point square
		// keeps four and the triangle three.
		assertEquals(4, panel.shapeArray.size());
		assertEquals(4, panel.shapeArray.get(0).coordinatesArray.size());
		assertEquals(100, panel.shapeArray.get(0).coordinatesArray.get(2).y);
		assertEquals(60, panel.shapeArray.get(1).coordinatesArray.get(2).x);
		assertEquals(3, panel.shapeArray.get(2).coordinatesArray.size());
		assertEquals(4, panel.shapeArray.get(3).coordinatesArray.size());

		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		onSwing(() -> panel.drawLocal(image.getGraphics()));
		// Points on the square's left and top edges, the triangle's base, the hole's top edge and
		// the diamond's lower-left edge must be black; (5,5) and (125,15) lie off every outline.
		assertTrue(black(image, panel, 10, 55));
		assertTrue(black(image, panel, 55, 10));
		assertTrue(black(image, panel, 200, 20));
		assertTrue(black(image, panel, 45, 30));
		assertTrue(black(image, panel, 160, 160));
		assertFalse(black(image, panel, 5, 5));
		assertFalse(black(image, panel, 125, 15));
	}

	@Test
	public void cancelOrAFileThatIsNotAPolygonShapefileGivesNoOverlay() throws Exception {
		File text = folder.newFile("notes.shp");
		Files.write(text.toPath(), "not a shapefile".getBytes());
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			answerChooser(null);
			// Named in full because Test here is the JUnit annotation; its getShapeArray shows its
			// own chooser, answered just before.
			assertNull(new com.mycompany.tutorial.Test().getShapeArray());
			answerChooser(text);
			assertNull(new com.mycompany.tutorial.Test().getShapeArray());
		} finally {
			System.setOut(console);
		}
		// Splitting with limit -1 gives one more piece than there are matches, so exactly two
		// failures were printed.
		assertEquals(2, printed.toString().split("SHAPE COULD NOT BE READ.\n", -1).length - 1);
	}
}
