/*
 * Mutable holder for a dimension name, a variable name and a member name. The no-argument
 * constructor leaves all three null until the setters fill them, and the three-argument
 * constructor sets them at once without validation.
 */
package com.brinera.planning.smartview;

public class UserVariable {
	private String dimName;
	private String varName;
	private String mbrName;
	public UserVariable() {
		
	}
	
	public UserVariable(String dimName, String varName, String mbrName){
		this.dimName = dimName;
		this.varName = varName;
		this.mbrName = mbrName;
		
	}

	public void setDimName(String dimName) {
		this.dimName = dimName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public void setMbrName(String mbrName) {
		this.mbrName = mbrName;
	}

	public String getDimName() {
		return dimName;
	}

	public String getVarName() {
		return varName;
	}	

	public String getMbrName() {
		return mbrName;
	}

}
