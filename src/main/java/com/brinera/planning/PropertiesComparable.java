/*
 * Contract for comparing this object's properties with another object, apart from equals.
 */
package com.brinera.planning;

public interface PropertiesComparable
{
    public boolean propertiesEquivalentTo( Object o);
}
