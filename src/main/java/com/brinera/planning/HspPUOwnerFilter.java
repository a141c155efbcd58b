/*
 * Decides whether a planning unit's owner matches a comma-separated list of user or group names.
 * The constructor builds one name filter per entry. It also builds a wider OR filter that adds a
 * filter for each group a named user belongs to. matches takes the owner id, or the owner group id
 * when the unit has no user owner, and turns it into that id or a message label. It tests the
 * wider filter only for group-owned units.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;

import java.util.ArrayList;
import java.util.Vector;

public class HspPUOwnerFilter implements Filter {
	public final HspSecDB hspSecDB;
	public final HspBaseMsgs hspMsgs;
	public final String userNameCriteria;
	/**
	 * orFilter holds only the listed names; orFilterWithGroups also holds the groups of every
	 * listed name that resolves to a user.
	 */
	public final OrFilter orFilter, orFilterWithGroups;
	
	public HspPUOwnerFilter(String userNameCriteria, HyperionPlanningBean HspPlanning) {
		this(userNameCriteria, HspPlanning.getHspJS().getSecDB(HspPlanning.getSessionId()), HspPlanning.getHspMsgs(), HspPlanning.getHspJS().getSystemCfg().getUsefullname(), HspPlanning.getSessionId());
	}
	public HspPUOwnerFilter(String userNameCriteria, HspSecDB hspSecDB, HspBaseMsgs hspBaseMsgs, boolean useFullName, int sessionId) {
		this.userNameCriteria = userNameCriteria;
		this.hspSecDB = hspSecDB;
		this.hspMsgs = hspBaseMsgs;
		// The criteria string must not be null; entries are trimmed.
		String[] filterCriteriaArr = userNameCriteria.split(",");
		Filter[] filterArr = new Filter[filterCriteriaArr.length];
		ArrayList<Filter> userAndGroupsFilter = new ArrayList<Filter>();
		String filterCriteria = "";
		for (int i = 0, length = filterCriteriaArr.length; i < length; i++) {
			filterCriteria = filterCriteriaArr[i].trim();
			Filter filter = new HspUserNameFilter(hspSecDB, filterCriteria, hspBaseMsgs, sessionId, useFullName);
			filterArr[i] = filter;
			userAndGroupsFilter.add(filter);
			
			// Only names that resolve to a user have their groups added; group names and unknown
			// names add nothing more.
			HspUserOrGroup userOrGroup = hspSecDB.getUserOrGroupByName(filterCriteria);
			if (userOrGroup instanceof HspUser) {
				Vector<HspGroupOfUser> groups = hspSecDB.getGroupsUserIsIn(userOrGroup.getId(), sessionId);
				for (HspGroupOfUser group : groups) {
					HspGroup groupObj = hspSecDB.getGroup(group.getIdForCache());
					userAndGroupsFilter.add(new HspUserNameFilter(hspSecDB, groupObj.getName(), hspBaseMsgs, sessionId, useFullName));
				}
			}
		}
		this.orFilter = new OrFilter(filterArr);
		this.orFilterWithGroups = userAndGroupsFilter != null ? 
				new OrFilter(userAndGroupsFilter.toArray(new Filter[userAndGroupsFilter.size()]))
				: null;
	}
	
	@Override
	public boolean matches(Object object) {
		int ownerId = 0;
		HspPlanningUnit pu = (HspPlanningUnit)object;
		boolean puOwnedByGroup = false;
		if (pu != null) {
			// A group owner is used only when the user owner id is zero or less and the group id
			// is positive: owner 0 with group 42 tests 42 against the group-aware filter, while
			// owner 7 with group 42 tests 7 against the plain one. A null unit keeps id 0 and is
			// matched as the no-owner label.
			ownerId = pu.getOwnerId() <= 0 && pu.getOwnerGroupId() > 0 ? pu.getOwnerGroupId() : pu.getOwnerId();
			puOwnedByGroup = pu.getOwnerId() <= 0 && pu.getOwnerGroupId() > 0;
		}
		
		return puOwnedByGroup ? orFilterWithGroups.matches(getPMOwnerDisplayName(ownerId)) : orFilter.matches(getPMOwnerDisplayName(ownerId));
	}
	/**
	 * Integer.MAX_VALUE gives the automatic system user label, 0 the no-owner label, and an id the
	 * security store does not know gives the invalid-owner label; any other id is passed on as an
	 * Integer.
	 */
	private Object getPMOwnerDisplayName(int ownerId)
	{
		if (ownerId == Integer.MAX_VALUE) {
			return hspMsgs.LABEL_SYSTEM_USER_AUTOMATIC;
		} else
		if (ownerId == 0) {
			return hspMsgs.NO_OWNER;
		} else
		if (hspSecDB.getUserOrGroup(ownerId) == null) {
			return hspMsgs.LABEL_INVALID_OWNER;
		} else {
			return ownerId;
		}
	}	
	
	public String getUserNameCriteria() {
		return userNameCriteria;
	}

}
