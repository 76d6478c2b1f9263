/*
 * Stand-in for GeoTools, which no registry here serves: reads the polygon records of an ESRI
 * shapefile's .shp into features whose attribute 0 is a JTS MultiPolygon.
 */
package org.geotools.data;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureSource;
import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;
import org.opengis.feature.simple.SimpleFeature;

public class FileDataStore {
	private static final int FILE_CODE = 9994;
	private static final int POLYGON = 5;
	private static final int NULL_SHAPE = 0;

	private final String typeName;
	private final List<SimpleFeature> features = new ArrayList<>();

	FileDataStore(File file) throws IOException {
		String name = file.getName();
		typeName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		try {
			read(ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
		} catch (RuntimeException e) {
			throw new IOException("Not a polygon shapefile: " + file, e);
		}
	}

	private void read(ByteBuffer in) throws IOException {
		// This stub accepts only polygon shapefiles and throws for any other shape type, where
		// GeoTools also reads point and line shapefiles.
		if (in.order(ByteOrder.BIG_ENDIAN).getInt(0) != FILE_CODE
				|| in.order(ByteOrder.LITTLE_ENDIAN).getInt(32) != POLYGON) {
			throw new IOException("Not a polygon shapefile");
		}
		GeometryFactory factory = new GeometryFactory();
		in.position(100);
		while (in.remaining() >= 8) {
			in.order(ByteOrder.BIG_ENDIAN);
			in.getInt();
			int end = in.getInt() * 2 + in.position();
			in.order(ByteOrder.LITTLE_ENDIAN);
			int shapeType = in.getInt();
			if (shapeType == POLYGON) {
				in.position(in.position() + 32);
				int numParts = in.getInt();
				int numPoints = in.getInt();
				int[] parts = new int[numParts + 1];
				for (int p = 0; p < numParts; p++) {
					parts[p] = in.getInt();
				}
				parts[numParts] = numPoints;
				List<LinearRing> shells = new ArrayList<>();
				List<List<LinearRing>> holes = new ArrayList<>();
				for (int p = 0; p < numParts; p++) {
					Coordinate[] ring = new Coordinate[parts[p + 1] - parts[p]];
					for (int c = 0; c < ring.length; c++) {
						ring[c] = new Coordinate(in.getDouble(), in.getDouble());
					}
					LinearRing linearRing = factory.createLinearRing(ring);
					// Outer rings run clockwise; a counter-clockwise ring is a hole of the shell
					// that holds it.
					int shell = -1;
					if (Orientation.isCCW(ring)) {
						for (int s = 0; s < shells.size() && shell < 0; s++) {
							if (factory.createPolygon(shells.get(s)).covers(factory.createPoint(ring[0]))) {
								shell = s;
							}
						}
					}
					if (shell < 0) {
						shells.add(linearRing);
						holes.add(new ArrayList<>());
					} else {
						holes.get(shell).add(linearRing);
					}
				}
				Polygon[] polygons = new Polygon[shells.size()];
				for (int s = 0; s < polygons.length; s++) {
					polygons[s] = factory.createPolygon(shells.get(s), holes.get(s).toArray(new LinearRing[0]));
				}
				features.add(new SimpleFeature(factory.createMultiPolygon(polygons)));
			} else if (shapeType != NULL_SHAPE) {
				throw new IOException("Not a polygon record: shape type " + shapeType);
			}
			in.position(end);
		}
	}

	public String[] getTypeNames() {
		return new String[] { typeName };
	}

	/**
	 * The typeName argument is ignored in this stub, unlike GeoTools, which fails with an
	 * IOException for a type name the store does not hold.
	 */
	public SimpleFeatureSource getFeatureSource(String typeName) {
		return new SimpleFeatureSource(features);
	}

	/** Holds no file open: the .shp was read whole, and closed, when the store was made. */
	public void dispose() {
	}
}
