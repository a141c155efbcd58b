package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspStringIntKey;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUDA;

/**
 * Uda object key definition class. This class is used to bind the <code>HspUDA</code>
 * object and it's key.
 */
public class UDADimIdUDAValueKeyDef extends AbstractCachedObjectKeyDef
{
    /**
     * Singleton instance of <code>UDADimIdUDAValueKeyDef</code>.
     */
    public static final UDADimIdUDAValueKeyDef UDA_DIM_ID_UDA_VALUE_KEY_DEF =
        new UDADimIdUDAValueKeyDef();

    /**
     * Boolean flag saying if the key will be case sensitive or not.
     */
    private final boolean caseSensitive;

    /**
     * No arguments constructor that calls <code>UDADimIdUDAValueKeyDef(boolean)</code> with
     * case sensitive set to "false".
     */
    public UDADimIdUDAValueKeyDef()
    {
        // The shared singleton is built through this constructor, so it compares UDA values
        // without regard to case.
        this(false);
    }//UDADimIdUDAValueKeyDef

    /**
     * Single argument constructor that sets the case sensitivity.
     * @param insCaseSensitive Boolean flag saying if the key will be case sensitive or not.
     */
    public UDADimIdUDAValueKeyDef(final boolean insCaseSensitive)
    {
        // The flag is fixed at construction, so every key from one instance is normalised the same
        // way.
        this.caseSensitive = insCaseSensitive;
    }//UDADimIdUDAValueKeyDef

    /**
     * Getter method for the boolean flag saying if the key will be case sensitive or not.
     * @return Boolean flag saying if the key will be case sensitive or not.
     */
    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }//isCaseSensitive

    /**
     * Create the object key from the uda object.
     * @param object Uda object.
     * @return Object key.
     */
    public Object createKey(final CachedObject object)
    {
        Object result = null;

        if(object != null && object instanceof HspUDA)
        {
            final HspUDA uda = (HspUDA)object;
            result = createKeyFromDimIdUDAValue(uda.getDimId(), uda.getUdaValue());
        }

        return result;
    }//createKey

    /**
     * Create the object key from the uda dim id and uda value.
     * @param dimId Uda dim id.
     * @param udaValue Uda value.
     * @return Object key.
     */
    public Object createKeyFromDimIdUDAValue(final int dimId, final String udaValue)
    {
        // The value goes first and the dim id second. With case sensitivity off, "Sales" and
        // "SALES" in dim 3 produce the same key.
        return new HspStringIntKey(updateKeyByCaseSensetivity(udaValue), dimId);
    }//createKeyFromDimIdUDAValue

    /**
     * If case sensitive is set to false then the key returned will be in lower case.
     * @param key Object key.
     * @return Object key.
     */
    private String updateKeyByCaseSensetivity(String key)
    {
        // A null value is passed through unchanged.
        if(key != null && !isCaseSensitive())
        {
            // Stored UDAs and lookup values must both go through createKeyFromDimIdUDAValue, or
            // their case will not match.
            key = key.toLowerCase();
        }

        return key;
    }//updateKeyByCaseSensetivity
}
