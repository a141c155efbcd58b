/*
 * Keeps, for one user id, a table from dimension id to the most recently used member id in that
 * dimension. update sets or replaces the entry for a dimension, get reads it back, clear starts a
 * fresh table, and clone copies every pair into a new instance through update. Each instance owns
 * its own table, so changing a clone leaves the original alone.
 */
package com.brinera.planning.sql;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Enumeration;
import java.util.Hashtable;

public class HspMRUMembers {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);
	public int userId = -1;
	
	// maps dimIds to their respective MRU memberIds
	private Hashtable mapping = null;
	
	public HspMRUMembers(int uId) {
		userId = uId;
		mapping = new Hashtable();
	}
	
	/**
	 * Updates the mapping HashTable
	 * 
	 * @param dimId
	 * @param memberId
	 */
	public void update(int dimId, int memberId) {
		mapping.remove(new Integer(dimId));
		mapping.put(new Integer(dimId), new Integer(memberId));
	}
	
	/**
	 * Clears mapping Hashtable
	 */
	public void clear() {
		// Swaps in a new table instead of emptying the old one, so an enumeration taken earlier
		// from getDimensions still walks the old keys.
		mapping = new Hashtable();
	}
	
	/**
	 * Takes dimId and returns mapped memberId
	 * 
	 * @param dimId
	 * @return
	 */
	public int get(int dimId) {
		// A dimension that was never updated gives -1; e.g. get(5) before update(5, ...) returns
		// -1.
		Integer memberId = (Integer)mapping.get(new Integer(dimId));
		if (memberId != null)
			return memberId.intValue();
		else
			return -1;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public void setUserId(int newId) {
		userId = newId;
	}
	
	/**
	 * Enumerates the keys of the table held at the time of the call.
	 */
	public Enumeration getDimensions() {
		return mapping.keys();
	}
	
	public void printMe() {
		// Prints out Hashtable mapping
		Enumeration e = mapping.keys();
		logger.finer("Mapping of MRUMembers: ");
		int dimId;
		int memberId;
		while (e.hasMoreElements()) {
			dimId = ((Integer)e.nextElement()).intValue();
			memberId = ((Integer)mapping.get(new Integer(dimId))).intValue();
			logger.finer("DimId: {0}      memberId: {1}", Integer.valueOf(dimId), Integer.valueOf(memberId));	
		}
	}
	
	/**
	 * Copies userId and each pair; e.g. a source holding 3 mapped to 7 gives a clone where get(3)
	 * returns 7.
	 */
	public HspMRUMembers clone() {
		HspMRUMembers newMRUMembers = new HspMRUMembers(userId);
		if (!this.mapping.isEmpty()) {
			Enumeration e = this.mapping.keys();
			int dimId;
			int memberId;
			while (e.hasMoreElements()) {
				dimId = ((Integer)e.nextElement()).intValue();
				memberId = ((Integer)mapping.get(new Integer(dimId))).intValue();
				newMRUMembers.update(dimId, memberId);
			}
		}
		return newMRUMembers;
	}
}
