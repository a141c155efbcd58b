/*
 * Keys application cluster details by the value of getAppId, boxed as an Integer. isUnique returns
 * false, so several details may share one key. createKeyFromApplicationClusterId must be given
 * that same app id for a lookup to match. A null object or another type yields a null key.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspApplicationClusterDetail;

public class ApplicationClusterDetailKeyDef extends AbstractCachedObjectKeyDef {
	public static final ApplicationClusterDetailKeyDef APPLICATION_CLUSTER_DETAIL_ID_KEY_DEF = new ApplicationClusterDetailKeyDef();
	
	public ApplicationClusterDetailKeyDef (){
		super();
	}

	public boolean isUnique() {
		return false;
	}

	public Object createKey(CachedObject object) {
		Object result=null;
		if (object != null && object instanceof HspApplicationClusterDetail) {
			HspApplicationClusterDetail appClusterDetail = (HspApplicationClusterDetail) object;
			result = createKeyFromApplicationClusterId(appClusterDetail.getAppId());
		}
		return result;
	}

	public Object createKeyFromApplicationClusterId(int appId) {
		return new Integer(appId);
	}
}
