package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPlanningUnit;

/**
 * Planning unit key definition class. This class is used to bind the <code>HspPlanningUnit</code>
 * object and it's key.
 */
public class PUPathNodeIdKeyDef extends AbstractCachedObjectKeyDef
{
    /**
     * Singleton instance of <code>PUPathNodeIdKeyDef</code>.
     */
    public static final PUPathNodeIdKeyDef PU_PATH_NODE_ID_KEY_DEF = new PUPathNodeIdKeyDef();

    /**
     * Creates an object key.
     * @param object Actual object.
     * @return Object key.
     */
    public Object createKey(final CachedObject object)
    {
        Object result = null;
        // A null object or a non-HspPlanningUnit object yields a null key rather than an
        // exception.
        if(object != null && object instanceof HspPlanningUnit)
        {
            final HspPlanningUnit pu = (HspPlanningUnit)object;
            result = createKeyFromPathNodeId(pu.getPathNodeId());
        }

        return result;
    }//createKey

    /**
     * Creates an object key based on path node id.
     * @param pathNodeId Path node id.
     * @return Object key.
     */
    public Object createKeyFromPathNodeId(final int pathNodeId)
    {
        // Negative ids are clamped to 0 and the result is autoboxed. So -1 and 0 both produce the
        // Integer key 0, and a lookup with a negative id finds the units stored under 0.
        return Math.max(pathNodeId,0);
    }//createKeyFromPathNodeId

    /**
     * Returns "true" if the underlying key is unique otherwise returns "false".
     * @return "true" if the underlying key is unique otherwise returns "false".
     */
    public boolean isUnique()
    {
        return false;
    }//isUnique
}
