/*
 * Wraps an array of parts so it can serve as a hash key, with equality decided element by element.
 */
package com.brinera.planning;

import java.util.Arrays;

public class HspMultipartKey{
	
	private Object [] parts = null;
	
	/**
	 * The array is kept by reference, so changing its elements after the key is stored in a hash
	 * table changes the key's hash.
	 */
	public HspMultipartKey(Object [] parts){
		this.parts	=	parts;
	}
	
	public Object [] getParts(){
		return parts;
	}
	
	public boolean equals(Object o){
		
		boolean equal	=	false;
		
		if(o != null && o instanceof HspMultipartKey){
			HspMultipartKey mpKey	=	(HspMultipartKey)o;
			Object [] otherParts	=	mpKey.getParts();
			equal = Arrays.equals(this.parts, otherParts);
		}
		
		return equal;
		
	}
	/**
	 * Null parts are skipped. For parts hashing 2 and 3, the result is 2*29+3 = 61.
	 */
	public int hashCode(){
		int hashCode	=	0;
		Object part		=	null;
		
		if(this.parts != null){
			for(int i=0;i<parts.length;i++){
				part = parts[i];
				if(part != null){
					hashCode	=	(hashCode * 29) + part.hashCode();
				}
			}
		}
		
		return hashCode;
	}
	
    public String toString(){
    	return HspUtils.toString(parts);
    }
}
