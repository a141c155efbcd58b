/*
 * Adapts a member as a tree node for choosing which secondary members are enabled for one primary
 * member of a PM dimension definition. Children are wrapped recursively with the same dimension
 * definition, filter and primary member, and are narrowed by the filter when one is set. Enabled
 * state is read from and written back to the dimension definition's secondary-member list for that
 * primary member.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.Filter;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSecondaryMember;

import java.util.ArrayList;
import java.util.List;

public class HspADFPMSecondaryMember extends HspADFObject {
  private final HspPMDimDef pmDimDef;

  private final Filter filter;

  private final HspPMPrimaryMember pmPrimaryMember;

  private final HspPMSecondaryMember pmSecondaryMember;

  private final boolean showAlias;

  public HspADFPMSecondaryMember(final HyperionPlanningBean planning,
    final HspPMDimDef pmDimDef, final Filter filter,
    final HspPMPrimaryMember pmPrimaryMember, final HspMember basePMSecondaryMember) {
    super(basePMSecondaryMember, planning);

    this.pmDimDef = pmDimDef;
    this.filter = filter;
    this.pmPrimaryMember = pmPrimaryMember;
    this.pmSecondaryMember = new HspPMSecondaryMember(pmPrimaryMember.getPMDimId(),
      pmPrimaryMember.getPrimaryMemberId(), basePMSecondaryMember.getId());
    // The alias preference is read once at construction, and getSecondaryMemberName uses it.
    this.showAlias = planning.getPreferencesOrDefault().getShowPUAlias();
  }

  public HspMember getBasePMSecondaryMember() {
    return (HspMember) object;
  }

  public List<HspADFPMSecondaryMember> getChildren() {
    final List<HspADFPMSecondaryMember> result =
      new ArrayList<HspADFPMSecondaryMember>();

    List<HspMember> children = getBasePMSecondaryMember().getChildren();

    // A null child list gives an empty result. With a filter set, the children are replaced by the
    // filtered children of the base member.
    if(children != null) {
      if(filter != null) {
        children = HspUtils.getFilteredChildren(getBasePMSecondaryMember(), filter);
      }

      for(final HspMember child : children) {
        result.add(new HspADFPMSecondaryMember(planning, pmDimDef, filter,
          pmPrimaryMember, child));
      }
    }

    return result;
  }

  public String getSecondaryMemberName() {
    return planning.getAlias(getBasePMSecondaryMember(), showAlias);
  }

  public boolean getEnabledForPM() {
    final List<HspMember> secMembers =
      pmDimDef.getSecondaryMembers(pmPrimaryMember);
    // Membership relies on HspMember equality with the entries in the dimension definition's list.
    return secMembers.contains(getBasePMSecondaryMember());
  }

  public void setEnabledForPM(final boolean enabledForPM) {
    final HspMember basePMSecondaryMember = getBasePMSecondaryMember();
    // Members the filter rejects are never toggled. Without a filter, every member may be toggled.
    if(filter != null && !filter.matches(basePMSecondaryMember)) {
      return;
    }
    List<HspMember> secMembers =
      pmDimDef.getSecondaryMembers(pmPrimaryMember);
      // Works on a copy, so the add or remove below changes only the new list. The new list is
      // then stored through setSecondaryMembers.
      secMembers = new ArrayList<HspMember>(secMembers.subList(0,
        secMembers.size()));

    if(enabledForPM) {
      // add appends without checking whether the member is already present; remove drops the first
      // equal entry, if any.
      secMembers.add(basePMSecondaryMember);
    } else {
      secMembers.remove(basePMSecondaryMember);
    }

    pmDimDef.setSecondaryMembers(pmPrimaryMember, secMembers);
  }

  public Filter getFilter() {
    return filter;
  }

  public HspPMPrimaryMember getPmPrimaryMember() {
    return pmPrimaryMember;
  }
}
