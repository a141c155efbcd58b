/*
 * Maps each dimension name to one member name; a second add for the same dimension replaces the
 * first, and unknown dimensions give null.
 */
package com.brinera.planning.smartview;

import java.util.HashMap;

public final class AdHocBackGroundPOV
{
	private HashMap<String,String> mbrs;
	
	public AdHocBackGroundPOV()
	{
		mbrs = new HashMap<String,String>();
	}
	
	public void addMbrForDim(String dim,String mbr)
	{
		mbrs.put(dim, mbr);
	}

	public String getMbrForDim(String dimName) 
	{
		return mbrs.get(dimName);
	}
}
