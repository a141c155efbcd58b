package com.brinera.planning;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUser;

/**
 * Tree filter that removes objects for which the user lacks the requested
 * access, unless the user is admin
 * 
 */
public class HspCachedObjectRWAccessTreeFilter implements TreeFilter {

	public final HyperionPlanningBean HspPlanning;
	public final HspUser user;
	public final int access;
	public final boolean isAdmin;
	
	public boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * Create a new tree filter
	 * @param HspPlanning
	 * @param user
	 * @param access
	 */
	public HspCachedObjectRWAccessTreeFilter(HyperionPlanningBean HspPlanning, HspUser user, int access) {
		// Uses the same access range and one-time admin check as HspCachedObjectRWAccessFilter.
		if (access < 0 || access > 3) {
			throw new IllegalArgumentException("Invalid object access specified.");
		}
		this.HspPlanning = HspPlanning;
		this.user = user;
		this.access = access;
		this.isAdmin = HspPlanning.isAdmin(user.getId());
	}
	

	/**
	 * @see TreeFilter#shouldRemove(java.lang.Object)
	 */
	public int shouldRemove(Object object) {

		if (isAdmin) {
			return TreeFilter.REMOVE_NONE;
		}
		
		int objectAccess = HspPlanning.getAccess(user, (CachedObject) object);
		
		if ((objectAccess & this.access) != 0) {
			return TreeFilter.REMOVE_NONE;
		} else {
			return TreeFilter.REMOVE_OBJECT;
		}
		
	}
	
}
