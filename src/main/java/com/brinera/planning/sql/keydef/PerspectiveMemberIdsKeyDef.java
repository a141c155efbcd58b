package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspPerspective;

/**
 * Attribute perspective member ids object key definition class. This class is used to bind the
 * <code>HspPerspective</code> object and it's key.
 */
public class PerspectiveMemberIdsKeyDef extends AbstractCachedObjectKeyDef
{
    /**
     * Singleton instance of the attribute perspective key definition.
     */
    public static final PerspectiveMemberIdsKeyDef PERSPECTIVE_MEMBER_IDS_KEY =
        new PerspectiveMemberIdsKeyDef();

    /**
     * Create the object key from the attribute member binding.
     * @param object Attribute member binding.
     * @return Object key.
     */
    public Object createKey(final CachedObject object)
    {
        Object result = null;

        // Callers must pass only HspAttributeMemberBinding objects here. A non-null object of any
        // other type fails the cast with ClassCastException.
        if(object != null)
        {
            final HspAttributeMemberBinding binding = (HspAttributeMemberBinding)object;
            result = createKeyFromMemberIds(binding.getPerspectiveIds());
        }

        return result;
    }//createKey

    /**
     * Create the object key from a member id array.
     * @param memberIds Member id array.
     * @return Object key.
     */
    public Object createKeyFromMemberIds(final int memberIds[])
    {
        // Both bindings and perspectives go through this method. A binding's perspective ids and a
        // perspective's member ids therefore yield keys of the same kind and can be looked up
        // against each other.
        return new HspIntArrayKey(memberIds);
    }//createKeyFromMemberIds

    /**
     * Create the object key from the member ids of a perspective.
     * @param object Perspective.
     * @return Object key.
     */
    public Object getKey(final HspPerspective object)
    {
        Object result = null;

        // A null perspective yields a null key.
        if(object != null)
        {
            final HspPerspective perspective = object;
            result = createKeyFromMemberIds(perspective.getMemberIds());
        }

        return result;    }
}
