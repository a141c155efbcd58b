/*
 * Identifies a set of form members from one location by their cache ids and serves as the hash key
 * for row and column sizes. Equality compares location, length and ids in order, while dimension
 * ids are kept but ignored.
 */
package com.brinera.planning.excel;

import com.brinera.planning.sql.HspFormMember;

import java.io.Serializable;

public final class HspFormMemberTuple implements Serializable {

	static final long serialVersionUID = 7526472295622776147L;
	protected final int[] ids;
	protected final int[] dimIds;
	protected final double location;
	// Lazily computed hash; 0 means not yet computed
	private transient int hashCode = 0;
	
	/**
	 * Needs at least one member, since location is read from the first one. A member at another
	 * location throws IllegalStateException.
	 */
	public HspFormMemberTuple(HspFormMember[] frmMbrs) {
		location = frmMbrs[0].getLocation();
		ids = new int[frmMbrs.length];
		dimIds = new int[frmMbrs.length];
		for (int n=0; n<frmMbrs.length; n++) {
			if (location != frmMbrs[n].location) {
				throw new IllegalStateException("All HspFormMembers must be from the same location!!!");
			}
			this.ids[n] = frmMbrs[n].getIdForCache();
			this.dimIds[n] = frmMbrs[n].getDimId();
		}
	}

	@Override
	public int hashCode() {
		// A hash that works out to 0 is recomputed on every call.
		if (hashCode != 0) {
			return hashCode;
		}
		hashCode = getHashVal(ids);
		return hashCode;
	}
	
	public double getLocation() {
		return location;
	}
	
	public int getSize() {
		return ids.length;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		
		HspFormMemberTuple frmCellTuple = (HspFormMemberTuple)obj;
		if (frmCellTuple.getLocation() != this.getLocation() ||
					frmCellTuple.getSize() != this.getSize()) {
			return false;
		}
		
		for (int i=0; i<this.getSize(); i++) {
			if (this.ids[i] != frmCellTuple.ids[i]) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Example: ids {5, 7} give 23*31+5 = 718, then 718*31+7 = 22265.
	 */
	protected static int getHashVal(int[] ids) {
		int hash = 23;
		for (int id : ids) {
			hash = hash*31 + id;
		}
		return hash;
	}

	public int[] getIds() {
		return ids;
	}
	
	public int[] getDimIds() {
		return dimIds;
	}
	
}
