package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspSetScreen;

/**
 * Set screen id object key definition class. This class is used to bind the
 * <code>HspSetScreen</code> object and it's key.
 */
public class SetScreenIdKeyDef extends AbstractCachedObjectKeyDef
{
    /**
     * Singleton instance of <code>SetScreenIdKeyDef</code>.
     */
    public static final SetScreenIdKeyDef SET_SCREEN_ID_KEY = new SetScreenIdKeyDef();

    /**
     * Create the object key from the set screen object.
     * @param object Set screen object.
     * @return Object key.
     */
    public Object createKey(final CachedObject object)
    {
        Object result = null;

        // A null object or a non-HspSetScreen object yields a null key.
        if(object != null && object instanceof HspSetScreen)
        {
            final HspSetScreen setScreen = (HspSetScreen)object;
            result = createKeyFromSetScreenId(setScreen.getScreenId());
        }

        return result;
    }//createKey

    /**
     * Create the object key from the set screen id.
     * @param screenId Set screen id.
     * @return Object key.
     */
    public Object createKeyFromSetScreenId(final int screenId)
    {
        // Keyed by screen id alone. isUnique is not overridden in this class, so the inherited
        // setting applies.
        return new Integer(screenId);
    }//createKeyFromSetScreenId
}
