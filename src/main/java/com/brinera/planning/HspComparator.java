/*
 * Comparator subtype for the planning package that redeclares the compare method.
 */
package com.brinera.planning;

import java.util.Comparator;

public interface HspComparator  extends Comparator {

	int compare(Object o1, Object o2);

}
