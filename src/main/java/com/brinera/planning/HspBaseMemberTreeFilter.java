package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

/** 
 *  A filter for HspMember object collections.
 *  This is the standard filter used by the core product.
 */

public class HspBaseMemberTreeFilter implements TreeFilter
{
    /**
     * Determine if the object should be added to the tree, or what type of removal, if any, to perform.
     * <p>
     * Calls shouldRemove(HspMember).
     * 
     * @param o (HspMember) member to check for inclusion in this filter
     * @return what type of removal, if any, to perform with the child
     * @exception IllegalArgumentException if o is not of type HspMember
     */
    public int shouldRemove(Object o)
    {
        // Null fails instanceof, so the null check in the typed overload is reached only by direct
        // calls.
        if ( ! (o instanceof HspMember) )
        {
            throw new IllegalArgumentException("Object must be of type HspMember: " + 
                                               (o == null ? null : o.getClass()));
        }
        return shouldRemove((HspMember)o);
    }

    /**
     * Determine if the member should be shown in the tree, or what type of removal, if any, to perform.
     * In this case, shared members are removed and all other members are kept.
     * 
     * @param member (HspMember) member to check for inclusion in this filter
     * @return what type of removal, if any, to perform with the child
     */
    public int shouldRemove(HspMember member)
    {
        if ( member == null )
        {
            throw new IllegalArgumentException("Invalid member: null.");
        }
        
        // Shared members get removal code 3 and every other member gets 0; no other value is
        // returned.
        return (member.isSharedMember() ? 
                   3 : 0);
    }    
}
