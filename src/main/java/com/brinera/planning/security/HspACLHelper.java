/*
 * Static helpers that merge and adjust access-control entries by their access mode and by flags
 * saying whether an entry covers a member, its children or its descendants, with or without the
 * member itself.
 */
package com.brinera.planning.security;

import com.brinera.planning.HspConstants;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspMember;

public final class HspACLHelper {

  public static HspAccessControl mergeGroupACLAccess(HspAccessControl acl1, HspAccessControl acl2) 
  {
    // A zero or deny mode on either side wins, with acl1 checked first; otherwise the higher mode
    // is kept and a tie returns acl2.
    if (acl1.accessMode == 0 || acl1.accessMode == HspConstants.ACCESS_DENY) {
      return acl1;
    } else if (acl2.accessMode == 0 || acl2.accessMode == HspConstants.ACCESS_DENY) {
      return acl2;
    }
    return (acl1.getAccessMode() > acl2.getAccessMode() ? acl1 : acl2);
  }  
 
  public static HspAccessControl fixACLflagForZeroLevelMbrs(HspMember mbr, HspAccessControl acl) 
  {
      if (acl == null)
		    return null;
      
      // Only members without children are adjusted.
      if (mbr.hasChildren()) {
        return acl;
      }
      switch (acl.flags) {
    	case HspConstants.ACCESS_OF_CHILDREN:
    	case HspConstants.ACCESS_OF_DESCENDANTS:
    	  // Children or descendants scopes cover nothing on a leaf, so the entry is dropped.
    	  return null;
      	case HspConstants.ACCESS_OF_ICHILDREN:
      	case HspConstants.ACCESS_OF_IDESCENDANTS:      	
      	  // The inclusive scopes narrow to the member alone, set on the object cloneForUpdate
      	  // returns rather than on acl.
      	  HspAccessControl aclClone = (HspAccessControl)acl.cloneForUpdate();
      	  aclClone.flags = HspConstants.ACCESS_OF_MEMBER;
      	  return aclClone;
      	default:
      	  break;
      }
      return acl;
  }

  public static boolean aclsDoNotOverlap(HspAccessControl aclBelow, HspAccessControl aclAbove) 
  {
    return
          ((aclBelow.flags == HspConstants.ACCESS_OF_CHILDREN ||
                aclBelow.flags == HspConstants.ACCESS_OF_ICHILDREN)
          && (aclAbove.flags == HspConstants.ACCESS_OF_DESCENDANTS ||
                aclAbove.flags == HspConstants.ACCESS_OF_CHILDREN));
  }

  public static boolean readNodeToAdd(HspAccessControl aclWR, HspAccessControl acl) 
  {
    // A null aclWR means the node is added; otherwise only when aclWR covers children, or
    // inclusive children while acl is not member-only.
    return (aclWR == null || ((aclWR.flags == HspConstants.ACCESS_OF_CHILDREN || 
            (aclWR.flags == HspConstants.ACCESS_OF_ICHILDREN && acl.flags != HspConstants.ACCESS_OF_MEMBER)) ));
  }
}
