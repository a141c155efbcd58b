package com.brinera.planning;

import java.util.Arrays;

/**
 * HspDoubleArrayKey represents a key in the form of a double array.
 */
public class HspDoubleArrayKey {
	// Doubles
	private double [] doubles;
	
	//---
	
	/**
	 * Constructor
	 * @param doubles
	 */
	public HspDoubleArrayKey(double [] doubles) {
		// The array is kept by reference, so changing it after the key is put in a hash map
		// changes its hash.
		this.doubles = doubles;
	}
	
	//---
	
	public double [] getDoubles() { return doubles; }
	
	//---
	
	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof HspDoubleArrayKey) {
			HspDoubleArrayKey otherKey = (HspDoubleArrayKey)o;
			double [] otherDoubles = otherKey.getDoubles();
			
			return Arrays.equals(this.doubles, otherDoubles);
		}
		else {
			return false;
		}
	}
	
	//---
	
	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Each value is truncated to int, so 1.2 and 1.9 hash alike. For example, {1.7, 2.2} gives
		// 1*29+2 = 31. A null array hashes to 0.
		int hashCode = 0;
		
		if (doubles != null) {
			for (int i = 0; i < doubles.length; i++) {
				// Naive implementation just to get one
				hashCode = (hashCode * 29) + (int)doubles[i]; 
			}
		}
		
		return hashCode;
	}
	
	//---
	
	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		
		return HspUtils.toString(doubles);
	}
}
