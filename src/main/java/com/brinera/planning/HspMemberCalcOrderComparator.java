/*
 * Orders members by the calculation order of their dimensions for one plan type, never by member
 * within a dimension.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspMember;

public class HspMemberCalcOrderComparator implements HspComparator{

  private final HspDimCalcOrderComparator dimCalcOrderComparator;

  private final HspDEDB hspDEDB;

  public HspMemberCalcOrderComparator(HspDEDB hspDEDB, int planType) {
    this.hspDEDB = hspDEDB;
    HspUtils.verifyArgumentNotNull(hspDEDB, "hspDEDB");
    dimCalcOrderComparator = new HspDimCalcOrderComparator(planType);
  }

  public int compare(Object o1,Object o2) {
    return compare((HspMember)o1, (HspMember)o2);
  }

  public int compare(HspMember member1, HspMember member2) {
    if (member1 == member2) {
      return 0;
    }
    // Null sorts before any member; identical references, including two nulls, already returned 0
    // above.
    if(member1 == null) {
      return -1;
    }
    if(member2 == null) {
      return 1;
    }
   
    // Members of one dimension compare as equal, so a stable sort keeps their input order within
    // each dimension.
    if (member1.getDimId() == member2.getDimId()) {
      return 0;
    }

    // Otherwise each member is replaced by its dimension's root, fetched from hspDEDB, and the two
    // roots are ranked by HspDimCalcOrderComparator.
    return dimCalcOrderComparator.compare(hspDEDB.getDimRoot(member1.getDimId()), hspDEDB.getDimRoot(member2.getDimId()));

  }


}
