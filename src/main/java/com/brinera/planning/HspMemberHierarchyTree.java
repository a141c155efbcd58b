package com.brinera.planning;

import com.brinera.planning.sql.HspObject;

import java.util.Vector;

/**
 * Member tree that puts each node's text in its own no-wrap cell after the image.
 */
public class HspMemberHierarchyTree extends HspMemberTree {

    public HspMemberHierarchyTree(Vector members, String qs, String tURL,
            String pName, int hl, int root, HspImages HspImgs,
            HspBaseMsgs HspMsgs) {
        super(members, qs, tURL, pName, hl, root, HspImgs, HspMsgs);
    }
    
    /**
     * Provide <TD> and formatting information between the image and text when
     * displaying an individual node in the tree.
     */
    protected String getIndividualPrefix(HspObject obj) {
        // Closes the image cell and opens the text cell, so long member names do not wrap under
        // the image.
        return "</TD><TD NOWRAP>";
    }
}
