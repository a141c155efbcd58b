package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUser;

/**
 * A Filter for HspMember objects that filter the members returned by a tree
 * based on if the user has the specified read and/or write access level.
 * 
 * @see HspMember
 * @see HspCachedObjectRWAccessTreeFilter
 * 
 * 
 */
public class HspMemberRWAccessTreeFilter extends HspCachedObjectRWAccessTreeFilter
{
	/**
	 * Constructs a filter to return only HspMembers for which the specified user has the specified access level.
	 *
     * @param hspPlanning model object
     * @param user The user to be checked
	 * @param access The access level
	 */
	public HspMemberRWAccessTreeFilter(HyperionPlanningBean hspPlanning, 
                                       HspUser user,
									   int access) 
	{
		super(hspPlanning, user, access);
	}
	
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.HspCachedObjectRWAccessTreeFilter#shouldRemove(java.lang.Object)
	 */
	public int shouldRemove(Object object)
	{
		// Null or non-member input throws rather than removing the node.
		if (object == null) {
            throw new IllegalArgumentException("Input object is null");
        }
        if (!(object instanceof HspMember)) {
            throw new IllegalArgumentException("The object must be of type HspMember");
        }
        // Returns 0 to keep a member in the tree; admins and generation 0 members are always kept.
        if (isAdmin()) {
			return TreeFilter.REMOVE_NONE;
		}
        HspMember member = (HspMember) object;
        if (member.getGeneration() == 0) {
			return TreeFilter.REMOVE_NONE;
		}
        // Only dimensions that enforce security use the superclass access check; all others keep
        // the member.
        if (HspPlanning.getDimension(member.getDimId()).getEnforceSecurity())
		{
			return super.shouldRemove(member);
		}else
			return TreeFilter.REMOVE_NONE;
    }
}
