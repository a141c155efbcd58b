/*
 * Stores one member name plus a set of start values keyed by dimension name, one member per
 * dimension. Null dimensions or members are rejected with IllegalArgumentException.
 */
package com.brinera.planning.xml;

import java.util.Properties;

public class HspXMLValiditySet {
	Properties pr = new Properties();
	String member;

	
	public void setMemberName(String memberName)
	{
		member = memberName;
	}
	
	public String getMemberName()
	{
		return member.toString();
	}

	

	void setStartValues(String sDimen, String sMember) {

		if (sDimen == null || sMember == null) {
			throw new IllegalArgumentException("input parameters are null");
			
		} else {
			// A repeated dimension replaces its earlier member.
			pr.put(sDimen, sMember);
		}
	}

	
	String getStartValue(String sDimen) {
		if (sDimen == null) {
			throw new IllegalArgumentException(" input parameter is null"); 
			
		} else {
			
			return pr.get(sDimen).toString();
		}

	}

}
