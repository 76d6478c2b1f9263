/*
 * Stand-in for GeoTools, which no registry here serves: only the members that the game calls.
 */
package org.geotools.data.simple;

import java.util.Iterator;

import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureIterator {
	private final Iterator<SimpleFeature> iterator;

	SimpleFeatureIterator(Iterator<SimpleFeature> iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public SimpleFeature next() {
		return iterator.next();
	}

	/**
	 * Nothing is held open: the file was read whole.
	 */
	public void close() {
	}
}
