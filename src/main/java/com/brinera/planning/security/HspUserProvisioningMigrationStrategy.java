package com.brinera.planning.security;

/**
 * Interface used for all migration strategies. All migration strategies must
 * implement this interface.
 * 
 * IMPORTANT!!! the <code>setPlanningGroupName </code> method must be called
 * before the call to <code>getCSSGroupName </code>.
 * 
 * The stages in which the interface method is called
 * 
 * 1) <Code>setPlanningGroupName</code> is called to inform the strategy of what
 * the name of the current Planning group that we are trying to migrate
 * 
 * 2) The <Code>getCSSGroupName</code> is called
 * 
 * 3) <code>collisionOccurred</code> is called to ask if there are any possible
 * collisions between the Planning group name and CSS deltas that need to be
 * resolved.
 * 
 * This provides a mechanism for the <code>HspCSSProvisionHelper</code> to query
 * the strategy as to what provisioning is should in the end apply and a way of
 * communicating these name.
 *  
 */
public interface HspUserProvisioningMigrationStrategy {

	/**
	 * collisionOccurred must return one of these constants, and callers compare them as plain
	 * ints, so the values must stay distinct and unchanged. This is the only code with no
	 * documented resolution, while 1 to 5 each name an action. Following the order in the
	 * interface comment, collisionOccurred is asked only after setPlanningGroupName and then
	 * getCSSGroupName have been called for the current group.
	 */
	public static final int ILLEGAL_COLLISION = 0;
    /**
     * When <code>HspCSSProvisionHelper</code> finds a collision and the migration
     * strategy returns this value, the user should be asked
     * for a new name for the group
     */
    public static final int REQUEST_NEW_GROUP_NAME = 1;
    /**
     * When <code>HspCSSProvisionHelper</code> finds a migration collision 
     * and the migration strategy returns this value, a new group name
     * should be requested only if the user lists differ
     */
    public static final int REQUEST_NEW_GROUP_NAME_IF_USER_LISTS_DIFFER = 2;
    /**
     * When <code>HspCSSProvisionHelper</code> finds a migration collision and
     * the migration strategy returns this value, the existing CSS group
     * should be replaced
     */
    public static final int REPLACE_EXISTING_CSS_GROUP = 3;
    /**
     * When the migration strategy returns this value, the existing CSS users
     * and group should be used
     */
    public static final int USE_EXISTING_CSS_USERS_AND_GROUP = 4;
    /**
     * When <code>HspCSSProvisionHelper</code> finds a migration collision and
     * the migration strategy returns this value, the users in the planning group
     * should be merged into the users in the CSS group
     */
    public static final int ADD_USERS_TO_EXISTING_CSS_GROUP = 5;

	/**
	 * Sets the name of the planning Group name
	 * @param planningGroupName Name of the Planning group
	 */
	public abstract void setPlanningGroupName(String planningGroupName);

	/**
	 * Called to obtain the CSS name (which could be the same as the Planning
	 * Group name for a particular strategy)
	 * 
	 * @return Name of the CSS group
	 */
	public abstract String getCSSGroupName();

	/**
	 * Checks if a collision occurred.
	 * 
	 * @return one of the collision constants of this interface
	 */
	public abstract int collisionOccurred();

}
