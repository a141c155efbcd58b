/*
 * Keys health-check statuses by their parent check id alone, wrapped as a one-element
 * HspMultipartKey. A null object or any non-status object gives a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.governor.HspHealthCheckStatus;
import com.brinera.planning.sql.CachedObject;

public class HealthCheckStatusParentIdKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HealthCheckStatusParentIdKeyDef HEALTH_CHECK_STATUS_PARENT_ID_KEY = new HealthCheckStatusParentIdKeyDef();
	
	/**
	 * HealthCheckStatusParentIdKeyDef constructor
	 */
	public HealthCheckStatusParentIdKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspHealthCheckStatus)) 
		{
			HspHealthCheckStatus status = (HspHealthCheckStatus)object;
			result = createKeyFromStatus(status.getParentCheckId());
		}
		return result;
	}
	
	/**
	 * Lookup keys should be built through this method so they have the same one-part shape as
	 * createKey's keys; for example, parent id 5 gives a key over the array {5}, not a bare
	 * Integer.
	 */
	public Object createKeyFromStatus(int parentCheckId) {
		return new HspMultipartKey(new Integer[] { parentCheckId });
	}
	
	/**
	 * Many statuses can share a parent id, so the key is not unique.
	 */
	@Override
	public boolean isUnique() {
		return false;
	}

}
