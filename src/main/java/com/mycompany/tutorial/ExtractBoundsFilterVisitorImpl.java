package com.mycompany.tutorial;

/**
 * Adds nothing and behaves exactly as ExtractBoundsFilterVisitor.
 */
public class ExtractBoundsFilterVisitorImpl extends ExtractBoundsFilterVisitor
{
}
