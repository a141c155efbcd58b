/*
 * Filter that accepts only cached objects whose parent id equals the one fixed at construction.
 */
package com.brinera.planning;

import com.brinera.planning.sql.CachedObject;

public class ParentIdFilter implements Filter
{
    private final int parentId;

    public ParentIdFilter(int parentId)
    {
        this.parentId = parentId;
    }

    public int getParentId()
    {
        return parentId;
    }

    /**
     * Null or an object of another type never matches; it yields false rather than an error.
     */
    public boolean matches(Object object)
    {
        boolean matches = false;
        if (object != null && object instanceof CachedObject)
        {
            CachedObject co = (CachedObject) object;
            matches = co.getParentId() == parentId;
        }

        return matches;
    }
}
