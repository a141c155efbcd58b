package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspPlanningUnit;

/**
 * Planning unit key definition class. This class is used to bind the <code>HspPlanningUnit</code>
 * object and it's key.
 */
public class PUUniqueByPrimaryIdSecondaryIdKeyDef extends AbstractCachedObjectKeyDef
{
    /**
     * Singleton instance of <code>PUUniqueByPrimaryIdSecondaryIdKeyDef</code>.
     */
    public static final PUUniqueByPrimaryIdSecondaryIdKeyDef PU_UNIQUE_BY_PRIMARY_ID_SECONDARY_ID_KEY_DEF =
        new PUUniqueByPrimaryIdSecondaryIdKeyDef();

    /**
     * Creates an object key.
     * @param object Actual object.
     * @return Object key.
     */
    public Object createKey(final CachedObject object)
    {
        Object result = null;
        // A null object or a non-HspPlanningUnit object yields a null key.
        if(object != null && object instanceof HspPlanningUnit)
        {
            final HspPlanningUnit pu = (HspPlanningUnit)object;
            // The entity id serves as the primary id of the pair.
            result = createKeyFromPrimaryIdSecondaryId(pu.getEntityId(), pu.getSecondaryMemberId());
        }

        return result;
    }//createKey

    /**
     * Creates an object key based on primary id and secondary id.
     * @param primaryId Primary id.
     * @param secondaryId Secondary id.
     * @return Object key.
     */
    public Object createKeyFromPrimaryIdSecondaryId(final int primaryId,
                                                    final int secondaryId)
    {
        // Only the secondary id is clamped: (5, -3) and (5, 0) both become (5, 0). A negative
        // primary id is kept as given.
        return new HspDualIntKey(primaryId, Math.max(secondaryId,0));
    }//createKeyFromPrimaryIdSecondaryId
}
