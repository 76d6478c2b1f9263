/*
 * Stand-in for GeoTools, which no registry here serves: only the member that the game calls.
 */
package org.geotools.data.simple;

import java.util.List;

import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureSource {
	private final List<SimpleFeature> features;

	public SimpleFeatureSource(List<SimpleFeature> features) {
		this.features = features;
	}

	public SimpleFeatureCollection getFeatures() {
		return new SimpleFeatureCollection(features);
	}
}
