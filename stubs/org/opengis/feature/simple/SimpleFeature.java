/*
 * Stand-in for GeoTools (its OpenGIS feature type), which no registry here serves: only the
 * member that the game calls.
 */
package org.opengis.feature.simple;

public class SimpleFeature {
	private final Object[] attributes;

	public SimpleFeature(Object... attributes) {
		this.attributes = attributes;
	}

	public Object getAttribute(int index) {
		return attributes[index];
	}
}
