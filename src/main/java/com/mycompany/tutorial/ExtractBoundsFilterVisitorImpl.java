/*
 * Empty subclass of GeoTools' ExtractBoundsFilterVisitor that adds no behaviour of its own.
 */
package com.mycompany.tutorial;

import org.geotools.filter.visitor.ExtractBoundsFilterVisitor;

public class ExtractBoundsFilterVisitorImpl extends ExtractBoundsFilterVisitor
{
}
