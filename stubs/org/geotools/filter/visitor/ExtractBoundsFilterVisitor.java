/*
 * Stand-in for GeoTools, which no registry here serves: the game only extends it.
 */
package org.geotools.filter.visitor;

public class ExtractBoundsFilterVisitor {
}
