package com.brinera.planning;

import com.brinera.planning.sql.HspPUHistory;

/**
 * Wrapper of a historical promotion path node
 */
public class HspPMPromotionPathHistNode implements HspPMPromotionPathNode {
    //Promoted PU History record
    private final HspPUHistory histNode;
    //Most recent source node (can be either a user or PU node)
    private final HspPMPromotionPathNode sourceNode;


    /**
     * Constructs a new promotion history path node based on the passed in promoted PU history record
     *
     * @param histNode used to construct promotion path node
     */
    public HspPMPromotionPathHistNode(HspPUHistory histNode, HspPMPromotionPathNode sourceNode) {
        this.histNode = histNode;
        this.sourceNode = sourceNode;
    }

    /**
     * Gets the promoted history record
     */
    public HspPUHistory getHistNode() {
        return histNode;
    }

    /**
     * Gets the display name of this path node
     *
     * @return the display name of this path node
     */
    public String getName() {
        // The "H:" prefix marks a history node. A source node named "East" gives "H:East", and
        // without a source node the name is "H:<NONE>".
        return "H:" + (sourceNode == null ? "<NONE>" : sourceNode.getName());
    }

    /**
     * Gets the id of the user/group who last took ownership
     *
     * @return the id of the user/group who last took ownership
     */
    public int getOwnerId() {
        // The owner comes from the history record's new owner, not from the source node. This
        // means histNode must not be null.
        return histNode.getNewOwnerId();
    }

    public String getDynamicOwnerName() {
        return null;
    }

    public int getId() {
        // The id is the PU id stored in the history record.
        return histNode.getPUId();
    }

    public int getOwnerType() {
        // The owner type follows the source node. Without one it falls back to 1, the same value
        // reviewer nodes report.
        return getSourceNode() != null ? getSourceNode().getOwnerType() : 1;
    }

    /**
     * Gets the source node which is used to get certain attributes (like dynamic owner name, or display name)
     *
     * @return the source node which is used to get certain attributes (like dynamic owner name, or display name)
     */
    public HspPMPromotionPathNode getSourceNode() {
        return sourceNode;
    }

    public String getMessage() {
        return "";
    }
}
