package com.brinera.planning;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUser;

/**
 * The filter returns true for the matches method if the access for the member 
 * and the object has the requested access  or if admin
 * 
 */
public class HspCachedObjectRWAccessFilter implements Filter {

	public final HyperionPlanningBean HspPlanning;
	public final HspUser user;
	public final int access;
	public final boolean isAdmin;
	
	public boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * @param HspPlanning
	 * @param user
	 * @param access
	 */
	public HspCachedObjectRWAccessFilter(HyperionPlanningBean HspPlanning, HspUser user, int access) {
		// access is a bit mask ANDed with the object's access. For example, 1 matches an object
		// with access 3 but not one with access 2, and 0 never matches a non-admin.
		if (access < 0 || access > 3) {
			throw new IllegalArgumentException("Invalid object access specified.");
		}
		this.HspPlanning = HspPlanning;
		this.user = user;
		this.access = access;
		// Admin status is resolved once, here. user must be non-null.
		this.isAdmin = HspPlanning.isAdmin(user.getId());
	}
	

	/**
	 * @see com.brinera.planning.Filter#matches(java.lang.Object)
	 */
	public boolean matches(Object object) {

		if (isAdmin) {
			return true;
		}
		int objectAccess = HspPlanning.getAccess(user, (CachedObject) object);
		return ((objectAccess & this.access) != 0);
	}
	
}
