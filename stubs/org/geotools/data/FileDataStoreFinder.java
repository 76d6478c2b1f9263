/*
 * Stand-in for GeoTools, which no registry here serves: only the member that the game calls.
 */
package org.geotools.data;

import java.io.File;
import java.io.IOException;

public class FileDataStoreFinder {

	/**
	 * Reads the file as an ESRI polygon shapefile; anything else throws an IOException.
	 */
	public static FileDataStore getDataStore(File file) throws IOException {
		return new FileDataStore(file);
	}
}
