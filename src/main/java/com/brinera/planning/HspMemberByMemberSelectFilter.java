/*
 * Filters members against a member-selection expression. The constructor evaluates the expression
 * once through HspRTPUtils for the given dimension, plan type and session, and keeps only the
 * resulting member ids, so each matches call is just a set lookup on the member's id.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class HspMemberByMemberSelectFilter implements Filter {

  public final String memberSelection;
  public final int dimId;
  public final int planType;
  public final HspJS hspJS;
  public final int sessionId;
  public final Set<Integer> selectedMemberIds = new HashSet<Integer>();

  public HspMemberByMemberSelectFilter(int dimId, int planType, String memberSelection, HspJS hspJS, int sessionId) {
    this.memberSelection = memberSelection;
    this.dimId = dimId;
    this.planType = planType;
    this.hspJS = hspJS;
    this.sessionId = sessionId;

    try {
      Vector membersVector = HspRTPUtils.getEvaluatedMembersVectorFromString(dimId, planType, memberSelection, hspJS, sessionId);
      // A null result leaves the set empty, so matches then returns false for every member.
      if (membersVector != null) {
        for (int i = 0, size = membersVector.size(); i < size; i++) {
          HspFormMember member = (HspFormMember) membersVector.elementAt(i);
          selectedMemberIds.add(member.getMbrId());
        }
      }
    } catch (Exception e) {
      throw new RuntimeException("Error evaluating member selection: " + e, e);
    }

  }

  public boolean matches(Object object) {
    return selectedMemberIds.contains(((HspMember)object).getId());
  }

  public String getMemberSelection() {
    return memberSelection;
  }

}
