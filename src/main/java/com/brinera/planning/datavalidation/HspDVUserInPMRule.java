package com.brinera.planning.datavalidation;

import com.brinera.planning.sql.ReadOnlyCachedObject;

/**
 * This class links a user to a PM rule.
 */

public class HspDVUserInPMRule extends ReadOnlyCachedObject {

	public int pmRuleId = -1;
	public int userId = -1;

	/**
	 * Returns the ID of the PM rule.
	 * 
	 * @return the ID of the PM rule.
	 */
	public int getPMRuleId() {
		return pmRuleId;
	}

	/**
	 * Sets the ID of the PM rule.
	 * 
	 * @param pmRuleId
	 *            ID of the PM rule.
	 */
	public void setPMRuleId(int pmRuleId) {
		verifyNotReadOnly();
		this.pmRuleId = pmRuleId;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(int userId) {
		verifyNotReadOnly();
		this.userId = userId;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public int getParentId() {
		return 0;
	}

	@Override
	public void setIdForCache(int idForCache) {
		verifyNotReadOnly();
		this.setPMRuleId(idForCache);
	}

	@Override
	public int getIdForCache() {
		return getPMRuleId();
	}
}
