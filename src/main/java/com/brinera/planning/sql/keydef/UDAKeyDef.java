package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUDA;

/**
 * Uda object key definition class. This class is used to bind the <code>HspUDA</code>
 * object and it's key.
 */
public class UDAKeyDef extends AbstractCachedObjectKeyDef
{
    /**
     * Singleton instance of <code>UDAKeyDef</code>.
     */
    public static final UDAKeyDef UDA_KEY_DEF = new UDAKeyDef();

    /**
     * Create the object key from the uda object.
     * @param object Uda object.
     * @return Object key.
     */
    public Object createKey(final CachedObject object)
    {
        Object result = null;

        // A null object or a non-HspUDA object yields a null key.
        if(object != null && object instanceof HspUDA)
        {
            final HspUDA uda = (HspUDA)object;
            result = createKeyFromUDAId(uda.getId());
        }

        return result;
    }//createKey

    /**
     * Create the object key from the uda id.
     * @param udaId Uda id.
     * @return Object key.
     */
    public Object createKeyFromUDAId(final int udaId)
    {
        // Keyed by the UDA's own id. isUnique is not overridden in this class, so the inherited
        // setting applies.
        return new Integer(udaId);
    }//createKeyFromUDAId
}
