/*
 * Keys application cluster detail records by application id and cluster id, packed into an
 * HspDualIntKey. createKey reads both ids from an HspApplicationClusterDetail, and
 * createKeyFromApplicationClusterId builds the same key from raw ids for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspApplicationClusterDetail;

public class ClusterDetailKeyDef extends AbstractCachedObjectKeyDef
{
    public static final ClusterDetailKeyDef CLUSTER_DETAIL_ID_KEY_DEF = new ClusterDetailKeyDef();

    /**
     * Reported as non-unique: several detail records may share an application id and cluster id.
     */
    public boolean isUnique()
    {
        return false;
    }

    public Object createKey(CachedObject object)
    {
        Object result = null;

        // Null, or an object of another type, yields a null key.
        if (object != null && object instanceof HspApplicationClusterDetail)
        {
            HspApplicationClusterDetail appClusterDetail = (HspApplicationClusterDetail) object;
            result = createKeyFromApplicationClusterId(appClusterDetail.getAppId(), appClusterDetail
                    .getClusterId());
        }

        return result;
    }

    public Object createKeyFromApplicationClusterId(int appId, int clusterId)
    {
        // The argument order is fixed, with the application id first and the cluster id second.
        return new HspDualIntKey(appId, clusterId);
    }
}
