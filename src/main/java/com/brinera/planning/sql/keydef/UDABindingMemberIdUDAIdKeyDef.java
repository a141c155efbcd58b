package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUDABinding;

/**
 * Uda binding object key definition class. This class is used to bind the <code>HspUDABinding</code>
 * object and it's key.
 */
public class UDABindingMemberIdUDAIdKeyDef extends AbstractCachedObjectKeyDef
{
    /**
     * Singleton instance of <code>UDABindingMemberIdUDAIdKeyDef</code>.
     */
    public static final UDABindingMemberIdUDAIdKeyDef UDA_BINDING_MEMBER_ID_UDA_ID_KEY_DEF =
        new UDABindingMemberIdUDAIdKeyDef();

    /**
     * Create the object key from the uda binding object.
     * @param object Uda binding object.
     * @return Object key.
     */
    public Object createKey(final CachedObject object)
    {
        Object result = null;

        // A null object or a non-HspUDABinding object yields a null key.
        if(object != null && object instanceof HspUDABinding)
        {
            final HspUDABinding binding = (HspUDABinding)object;
            result = createKeyFromMemberIdUDAId(binding.getMemberId(), binding.getUDAId());
        }

        return result;
    }//createKey

    /**
     * Create the object key from the member id and uda id.
     * @param memberId Uda binding member id.
     * @param udaId Uda binding uda id.
     * @return Object key.
     */
    public Object createKeyFromMemberIdUDAId(final int memberId, final int udaId)
    {
        // Member id comes first and UDA id second, matching createKey. This narrows a lookup to
        // one member and UDA, while UDABindingMemberIdKeyDef groups all of a member's bindings.
        return new HspDualIntKey(memberId, udaId);
    }//createKeyFromMemberIdUDAId
}
