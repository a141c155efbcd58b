package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

/**
 * Return a filter that excludes a member from the tree if the member is not
 * enabled for dynamic children
 * 
 * 
 */
public class HspMemberDynamicChildEnabledTreeFilter implements TreeFilter {

    public final HyperionPlanningBean planning;

    /** True if the user is a planning administrator */
    public final boolean isAdmin;

    /**
     * Constructs a filter to exclude a node from the tree if the member is not
     * enabled for dynamic children.
     * 
     * @param hspPlanning
     *            model object
     */
    public HspMemberDynamicChildEnabledTreeFilter(HyperionPlanningBean hspPlanning) {
        planning = hspPlanning;
        // The admin flag is read once at construction, so a later change in the bean is not seen
        // by this filter.
        isAdmin = planning.isAdmin();
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.TreeFilter#shouldRemove(java.lang.Object)
     */
    public int shouldRemove(Object object) {
        // Unlike the Filter classes, null or non-member input is an error here rather than a
        // removal.
        if (object == null) {
            throw new IllegalArgumentException("Input object is null");
        }
        if (!(object instanceof HspMember)) {
            throw new IllegalArgumentException("The object must be of type HspMember");
        }

        HspMember member = (HspMember) object;
        // Returns 0 to keep the member and 1 to remove it; the lookup uses getIdForCache().
        if (planning.isMemberEnabledForDynamicChildren(member.getIdForCache())) {
            return TreeFilter.REMOVE_NONE;
        } else {
            return TreeFilter.REMOVE_OBJECT;
        }
    }
}
