/*
 * Mutable pair of a long time value and an int count, package-visible.
 */
package com.brinera.planning;

class PerformanceInfo
{
	long time;

	int n;
}
