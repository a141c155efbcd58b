/*
 * Builds a read-only smart list from the given cubes. It starts with an entry made by
 * generateNoneEntry(0), followed by one entry per cube that uses the cube's plan type as its id
 * and the cube's name as both name and label. Unlike the fixed lists, it calls
 * setRequiresRefresh(true) before setting the entries and locking the list. addChild and setParent
 * always throw IllegalStateException.
 */
package com.brinera.planning.metadata.GeneratedEnums;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspEnumeration;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public class GeneratedAccountSourcePlanTypeEnum extends HspEnumeration{

	public static final long serialVersionUID = 562255595L;
	
	public GeneratedAccountSourcePlanTypeEnum(Vector<HspCube> cubeInfo)  {
		setEnumerationId(2147483636);
		setName("Dynamically_Generated_Source_Plan_Type List");
		setLabel("Dynamically Generated Source Plan Type List");
		setAllowEntryOnFly(false);
		setAutoGenId(false);
		setOverrideGridMissing(false);
		setDisplayOrder(2);
		setModified(new Timestamp(new Date().getTime()));

		
		// One extra slot is reserved for the leading entry, so an empty vector gives a list with
		// just that entry. A null vector throws NullPointerException here.
		Entry[] entries = new Entry[cubeInfo.size() + 1];
		entries[0] = generateNoneEntry(0);
	
	
		// Cube i goes into slot i + 1; with two cubes, cube 0 fills slot 1 and cube 1 fills slot
		// 2. Ids come from getPlanType, not from the index, so they need not be consecutive.
		for(int i = 0; i < (entries.length - 1); i++){
			 
			HspEnumeration.Entry aCube = entries[i + 1] = new HspEnumeration.Entry();
			aCube.setEnumerationId(this.getEnumerationId());
			aCube.setEntryId(cubeInfo.get(i).getPlanType());
			aCube.setName(cubeInfo.get(i).getName());
			aCube.setLabel(cubeInfo.get(i).getName());
			
		}
		
		setRequiresRefresh(true);
		setEntries(entries);
		makeReadOnly();
		
	}
	
	public void addChild(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}
	public void setParent(CachedObject object) {
		throw new IllegalStateException("not supposed to be used.");
	}
	

}
