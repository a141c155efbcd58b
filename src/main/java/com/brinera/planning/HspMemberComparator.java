/*
 * Sorts form members by location, then layoutType, then ordinal, then sequence; each later field
 * only breaks ties in the earlier ones.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspFormMember;

public class HspMemberComparator implements HspComparator {

  /**
   * Example: locations 1 and 1 with layoutTypes 0 and 2 give -1 without reading ordinal; all four
   * fields equal give 0.
   */
  public int compare(HspFormMember m1, HspFormMember m2) {
    if (m1.location < m2.location) {
      return -1;
    } else if (m1.location > m2.location) {
      return 1;
    } else if (m1.layoutType < m2.layoutType) {
      return -1;
    } else if (m1.layoutType > m2.layoutType) {
      return 1;
    } else if (m1.ordinal < m2.ordinal) {
      return -1;
    } else if (m1.ordinal > m2.ordinal) {
      return 1;
    } else if (m1.sequence < m2.sequence) {
      return -1;
    } else if (m1.sequence > m2.sequence) {
      return 1;
    } else {
      return 0;
    }
  }

  public int compare(Object o1,Object o2) {
    return compare((HspFormMember)o1, (HspFormMember)o2);
  }
}
