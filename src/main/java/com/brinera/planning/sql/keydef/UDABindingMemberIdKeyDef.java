package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUDABinding;

/**
 * Uda binding object key definition class. This class is used to bind the <code>HspUDABinding</code>
 * object and it's key.
 */
public class UDABindingMemberIdKeyDef extends AbstractCachedObjectKeyDef
{
    /**
     * Singleton instance of <code>UDABindingMemberIdKeyDef</code>.
     */
    public static final UDABindingMemberIdKeyDef UDA_BINDING_MEMBER_ID_KEY_DEF =
        new UDABindingMemberIdKeyDef();

    /**
     * Returns "true" if the underlying key is unique otherwise returns "false".
     * @return "true" if the underlying key is unique otherwise returns "false".
     */
    public boolean isUnique()
    {
        // Not unique: UDABindingMemberIdUDAIdKeyDef pairs a member id with a UDA id, so one member
        // id may map to several bindings.
        return false;
    }//isUnique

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
            result = createKeyFromMemberId(binding.getMemberId());
        }

        return result;
    }//createKey

    /**
     * Create the object key from the member id.
     * @param memberId Uda binding member id.
     * @return Object key.
     */
    public Object createKeyFromMemberId(final int memberId)
    {
        // Lets callers look up all bindings of a member from the id alone, without holding a
        // binding object.
        return new Integer(memberId);
    }//createKeyFromMemberId
}
