/*
 * Extends EPMFilter with an optional array of display aliases and maps to the XML root element
 * PUFilter. The int constants are filter type codes; HspRestFilterHelper writes some of them into
 * the system filters it builds and switches on them when turning a client filter back into
 * Planning filters.
 */
package com.brinera.planning.representations;

import javax.xml.bind.annotation.XmlRootElement;

import oracle.epm.representations.EPMFilter;

@XmlRootElement(name = "PUFilter")
public class HspRestFilter extends EPMFilter {
	
	public static final int TYPE_SCENARIO = 1;
	public static final int TYPE_VERSION = 2;
	public static final int TYPE_PU_SUB_STATUS = 3;
	public static final int TYPE_PU_STATUS = 4;
	
	public static final int TYPE_BR_RANK = 5;
	public static final int TYPE_BR_BUDGET_IMPACT = 6;
	public static final int TYPE_BR_BUDGET_TYPE= 7;
	
	//DP types
	public static final int TYPE_DP_RANK = 8;
	public static final int TYPE_DP_TYPE = 9;
	public static final int TYPE_DP_BUDGET_IMPACT = 10;
	public static final int TYPE_DP_ATTRIBUTE = 11;
	
	/**
	 * Stays null unless the array constructor or setAliases supplies it; the status and substatus
	 * filters pass null here.
	 */
	private String[] aliases = null;
		
	public HspRestFilter(String name, int type, String[] value, String []aliases,  int[] ids) {
		super(name, type, value, ids);
		setAliases(aliases);
	}
	
	public HspRestFilter(String name, int type, String value, String ids) {
		super(name, type, value, ids);
	}
	
	public HspRestFilter() {
		super();
	}
	
	public void setAliases(String[] aliases) {
		this.aliases = aliases;
	}
	
	public String[] getAliases() {
		return aliases;
	}
}
