/*
 * Accepts only HspMember objects whose data storage is label-only, dynamic-calc-store or dynamic;
 * any other storage, any non-member object and null are rejected.
 */
package com.brinera.planning.utils;

import com.brinera.planning.Filter;
import com.brinera.planning.HspConstants;
import com.brinera.planning.sql.HspMember;

/**
 * This filter returns true for members whose data storage code is 2, 4 or 5.
 */

public class HspVirtualMemberFilter
    implements Filter {
  public HspVirtualMemberFilter() {
  }

  @Override
  public boolean matches(Object object) {
    if (object == null) {
      return false;
    }

    // Checked after the null test, so a null argument never reaches the cast below.
    if (object instanceof HspMember) {
      int dataStorage = ((HspMember) object).getDataStorage();

      // The three accepted constants share one outcome; every other storage code, including ones
      // added later, falls to the default and is rejected.
      switch (dataStorage) {
        case HspConstants.kDataStorageLabelOnly:
          return true;

        case HspConstants.kDataStorageDynCalcStore:
          return true;

        case HspConstants.kDataStorageDynamic:
          return true;

        default:
          return false;
      }
    }
    return false;
  }
}
