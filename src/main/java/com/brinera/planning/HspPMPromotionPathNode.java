package com.brinera.planning;

/**
 * Represents a node in a PU's promotion history.
 * This node can be a user, group or a PU path node owner, or a rule path node owner.
 */
public interface HspPMPromotionPathNode {


    /**
     * Gets the display name of this path node
     *
     * @return the display name of this path node
     */
    public String getName();

    /**
     * Gets the id of the user/group who last took ownership
     *
     * @return the id of the user/group who last took ownership
     */
    public int getOwnerId();

    /**
     * @return Id of PU or rule supporting this node (if it exists)
     */
    public int getId();

    /**
     * Gets the type of owner of this promotion history node
     *
     * @return the type of owner of this promotion history node
     */
    public int getOwnerType();

    /**
     * Used for user nodes to get the comment used in this promotion
     */
    public String getMessage();

    /**
     * Used for user nodes to get custom owner display name
     */
    public String getDynamicOwnerName();

}
