/*
 * Extends EPMApplication with a dpEnabled flag and maps to the XML root element Application. The
 * two-argument constructor passes the fixed collection name "HP" to the superclass, while the
 * three-argument one passes the caller's name.
 */
package com.brinera.planning.representations;

import javax.xml.bind.annotation.XmlRootElement;

import oracle.epm.representations.EPMApplication;

@XmlRootElement(name = "Application")
public class HspRestApplication extends EPMApplication {

	private boolean dpEnabled = false;
	
	public HspRestApplication() {
		
	}
	
	public HspRestApplication(String name, boolean dpEnabled) {
		super(name, "HP");
		setDpEnabled(dpEnabled);
	}
	
	public HspRestApplication(String name, String collecionName, boolean dpEnabled) {
		super(name, collecionName);
		setDpEnabled(dpEnabled);
	}

	public void setDpEnabled(boolean dpEnabled) {
		this.dpEnabled = dpEnabled;
	}
	
	public boolean isDpEnabled() {
		return dpEnabled;
	}
}
