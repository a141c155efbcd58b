/*
 * Keys health-check statuses by four values together: parent check id, user id, artifact name and
 * artifact type, packed in that order into an HspMultipartKey. Null or non-status input gives a
 * null key, and uniqueness is left to the inherited setting.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspMultipartKey;
import com.brinera.planning.governor.HspHealthCheckStatus;
import com.brinera.planning.sql.CachedObject;

public class HealthCheckStatusUserIdArtifactNameTypeKeyDef extends AbstractCachedObjectKeyDef {
	/**
	 * Key def instance.
	 */
	public static final HealthCheckStatusUserIdArtifactNameTypeKeyDef HEALTH_CHECK_STATUS_USER_ID_ARTIFACT_NAME_TYPE_KEY = new HealthCheckStatusUserIdArtifactNameTypeKeyDef();
	
	/**
	 * HealthCheckStatusUserIdArtifactNameTypeKeyDef constructor
	 */
	public HealthCheckStatusUserIdArtifactNameTypeKeyDef() {
		super();
	}
	
	public Object createKey(CachedObject object) {
		Object result = null;
		if (object != null && (object instanceof HspHealthCheckStatus)) 
		{
			HspHealthCheckStatus status = (HspHealthCheckStatus)object;
			result = createKeyFromStatus(status.getParentCheckId(), status.getUserId(), status.getArtifactName(), status.getArtifactType());
		}
		return result;
	}
	
	/**
	 * The part order must match the order in which createKey passes the getters. For example, (5,
	 * 42, "Budget", 1) gives parts [5, 42, "Budget", 1], with the three ints autoboxed into the
	 * Object array.
	 */
	public Object createKeyFromStatus(int parentCheckId, int userId, String artifactName, int artifactType) {
		return new HspMultipartKey(new Object[] { parentCheckId, userId, artifactName, artifactType });
	}

}
