/*
 * Keys health-check statuses by user id only, wrapped as a one-element HspMultipartKey. Null or
 * non-status input gives a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.governor.HspHealthCheckStatus;
import com.brinera.planning.sql.CachedObject;

public class HealthCheckStatusUserIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HealthCheckStatusUserIdKeyDef HEALTH_CHECK_STATUS_USER_ID_KEY = new HealthCheckStatusUserIdKeyDef();
	
	/**
	 * HealthCheckStatusUserIdKeyDef constructor
	 */
	public HealthCheckStatusUserIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspHealthCheckStatus)) 
		{
			HspHealthCheckStatus status = (HspHealthCheckStatus)object;
			result = createKeyFromStatus(status.getUserId());
		}
		return result;
	}
	
	/**
	 * Build lookup keys here so their shape matches createKey's keys; for example, user id 42
	 * gives a key over {42}, not a bare Integer.
	 */
	public Object createKeyFromStatus(int userId) {
		return new HspMultipartKey(new Integer[] { userId });
	}
	
	/**
	 * One user id can appear on many statuses, so the key is not unique.
	 */
	@Override
	public boolean isUnique() {
		return false;
	}

}
