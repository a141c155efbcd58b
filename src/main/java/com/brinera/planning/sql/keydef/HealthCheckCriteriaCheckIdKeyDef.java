/*
 * Derives cache keys from health-check criteria by their check id, boxed into an Integer. A null
 * object, or an object of any other type, gives a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.governor.HspHealthCheckCriteria;
import com.brinera.planning.sql.CachedObject;

public class HealthCheckCriteriaCheckIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HealthCheckCriteriaCheckIdKeyDef HEALTH_CHECK_CRITERIA_HEALTH_CHECK_ID_KEY = new HealthCheckCriteriaCheckIdKeyDef();
	
	/**
	 * HealthCheckCriteriaCheckIdKeyDef constructor
	 */
	public HealthCheckCriteriaCheckIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspHealthCheckCriteria)) 
		{
			HspHealthCheckCriteria criteria = (HspHealthCheckCriteria)object;
			result = createKeyFromCheckId(criteria.getCheckId());
		}
		return result;
	}
	
	/**
	 * A check id of 12 becomes Integer 12, the same value createKey builds for a criteria whose
	 * getCheckId returns 12, so lookup keys made here equal stored keys.
	 */
	public Object createKeyFromCheckId(int checkId) {
		return new Integer(checkId);
	}
	
	/**
	 * Several criteria can share a check id, so the key is reported as not unique.
	 */
	@Override
	public boolean isUnique() {
		return false;
	}

}
