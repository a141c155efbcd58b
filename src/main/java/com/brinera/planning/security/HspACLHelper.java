/*
 * Static rules for combining and adjusting access control entries based on their access mode and
 * flags.
 */
package com.brinera.planning.security;

import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspMember;

public final class HspACLHelper {

  public static HspAccessControl mergeGroupACLAccess(HspAccessControl acl1, HspAccessControl acl2) 
  {
    // A mode of 0 or -1 wins, and acl1 is checked first. Otherwise the higher getAccessMode wins,
    // and a tie returns acl2. acl1 must be non-null, and acl2 is read only when acl1's mode is
    // neither 0 nor -1.
    if (acl1.accessMode == 0 || acl1.accessMode == -1) {
      return acl1;
    } else if (acl2.accessMode == 0 || acl2.accessMode == -1) {
      return acl2;
    }
    return (acl1.getAccessMode() > acl2.getAccessMode() ? acl1 : acl2);
  }  
 
  public static HspAccessControl fixACLflagForZeroLevelMbrs(HspMember mbr, HspAccessControl acl) 
  {
      if (acl == null)
		    return null;
      
      if (mbr.hasChildren()) {
        return acl;
      }
      // Applies only to members without children. Flags 5 or 8 drop the entry. Flags 6 or 9 return
      // the cloneForUpdate result with its flags set to 0, so acl's own flags are not set here.
      switch (acl.flags) {
    	case 5:
    	case 8:
    	  return null;
      	case 6:
      	case 9:      	
      	  HspAccessControl aclClone = (HspAccessControl)acl.cloneForUpdate();
      	  aclClone.flags = 0;
      	  return aclClone;
      	default:
      	  break;
      }
      return acl;
  }

  public static boolean aclsDoNotOverlap(HspAccessControl aclBelow, HspAccessControl aclAbove) 
  {
    return
          ((aclBelow.flags == 5 ||
                aclBelow.flags == 6)
          && (aclAbove.flags == 8 ||
                aclAbove.flags == 5));
  }

  public static boolean readNodeToAdd(HspAccessControl aclWR, HspAccessControl acl) 
  {
    // acl is read only when aclWR has flags 6, so otherwise it may be null.
    return (aclWR == null || ((aclWR.flags == 5 || 
            (aclWR.flags == 6 && acl.flags != 0)) ));
  }
}
