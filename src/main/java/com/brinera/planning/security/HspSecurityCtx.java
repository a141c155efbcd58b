package com.brinera.planning.security;

import com.brinera.planning.HspConstants;
import com.brinera.planning.sql.HspAccessControl;

import java.util.Stack;

/**
 * Stack of the ACLs processed so far
 */
public final class HspSecurityCtx {
    /**
     * Indexes into the array returned by findWriteReadACLsToExcludeFrom; ARRAY_SIZE must cover
     * both.
     */
    public static final int TOP_WRITE_ACL = 0;
    public static final int BOTTOM_ACL = 1;

    static final int ARRAY_SIZE = 2;

    private Stack processedACLstack;

    /**
     * Constructor
     */

    public HspSecurityCtx() {
        processedACLstack = new Stack();
    }

    /**
     * Throws EmptyStackException when the stack is empty.
     */
    public HspAccessControl peek() {
        return (HspAccessControl) processedACLstack.peek();
    }

    public int size() {
        return processedACLstack.size();
    }

    /**
     * Indexes count from the bottom: 0 is the oldest ACL and size()-1 is the top.
     */
    public void remove(int nIndex) {
        processedACLstack.remove(nIndex);
    }

    public void insert(int nIndex, HspAccessControl acl) {
        processedACLstack.insertElementAt(acl, nIndex);
    }

    public void pushACL(HspAccessControl acl) {

        // ACLs whose flags are 0 are never pushed, so they never affect later overlap checks.
        switch (acl.flags) {
        case 0:
            return;
        default:
            processedACLstack.push(acl);
        }

    }

    public boolean stackEmpty() {
        return processedACLstack.empty();
    }

    /**
     * check whether passed acl is overlapped by the one on top of the stack
     * @param acl acl to check for overlapping
     * @return true if overlapped false if not
     */
    public boolean isACLoverlappedByInheritedACL(HspAccessControl acl) {
        if (!processedACLstack.empty()) {
            HspAccessControl inheritedACL = (HspAccessControl)processedACLstack
                    .peek();
            // An ACL is overlapped only when the access mode matches and its flags do not exceed
            // the inherited ones. For example, inherited flags 3 against flags 4 is not
            // overlapped. Two ACLs whose flags are both 5 or 6 are never overlapped.
            if (inheritedACL.getAccessMode() != acl.getAccessMode()) {
                return false;
            }

            //upgrades override:
            if (inheritedACL.flags < acl.flags)
                return false;
            if ((inheritedACL.flags == 5 || inheritedACL.flags == 6)
                    && (acl.flags == 5 || acl.flags == 6))
                return false;
            return true;
        } else {
            // with nothing on the stack only ACLs with
            // access mode -1 or 0 are overlapped
            return (acl.getAccessMode() == HspConstants.ACCESS_DENY ||
                    acl.getAccessMode() == 0);
        }

    }

    /**
     * walk the processed acls from the top to find the top write acl and the bottom acl
     * @return array of acls
     */
    public HspAccessControl[] findWriteReadACLsToExcludeFrom() {
        HspAccessControl[] acls = new HspAccessControl[ARRAY_SIZE];

        for (int n = 0; n < processedACLstack.size(); n++) {
            HspAccessControl acl = (HspAccessControl) processedACLstack
                    .get(processedACLstack.size() - n - 1);

            // The walk stops at the first mode -1 or 0, so BOTTOM_ACL ends up as the deepest mode
            // 1 to 3 ACL above it. TOP_WRITE_ACL is set only when the top ACL itself has mode 2 or
            // 3.
            switch (acl.getAccessMode()) {
            case -1:
            case 0:
                return acls;
            case 1:
                acls[BOTTOM_ACL] = acl;
                break;
            case 2:
            case 3:
                if (n == 0)
                    acls[TOP_WRITE_ACL] = acl;
                acls[BOTTOM_ACL] = acl;
                break;
            }

        }
        return acls;
    }

}
