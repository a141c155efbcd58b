/*
 * Tree model for the time period dimension. getValue computes the start period, end period and
 * read-only identifier of each member, and hands other keys to the base model. The start and end
 * names come from this class's getChildren, so the hideBegBalance flag also changes which child
 * names are reported.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.Vector;

public class HspTimePeriodTreeModel extends HspBaseMemberTreeModel {
  private boolean hideBegBalance = false;

  public HspTimePeriodTreeModel(HspJS hspJSIn, HyperionPlanningBean planningBeanIn) {
    super(hspJSIn, HspConstants.kDimensionTimePeriod, planningBeanIn);
  }

  public boolean getHideBegBalance() {
    return hideBegBalance;
  }

  public void setHideBegBalance(boolean value) {
    hideBegBalance = value;
  }

  /**
   * Returns key unchanged when either argument is null. Keys with no special handling here go to
   * super.getValue.
   */
  public String getValue(Object o, String key) throws Exception {
    String value = key;

    if ((o != null) && (key != null)) {
      HspMember member = (HspMember) o;

      // A member whose id equals its dimension id is the dimension root. It gets empty start and
      // end periods and a fixed identifier.
      if (member.getId() == member.getDimId())
      {
        if (key.equals("MT_TP_START_PERIOD"))
          value = "";
        else if (key.equals("MT_TP_END_PERIOD"))
          value = "";
        else if (key.equals("MT_TP_IS_READ_ONLY_IDENTIFIER"))
          value = Integer.toString(3);
        else
          value = super.getValue(o, key);
      } 
      else if (((HspTimePeriod) o).getType() == 3)
      {
        // Type 3 periods report no start or end period, and their identifier depends on whether
        // the member is shared.
        if (key.equals("MT_TP_START_PERIOD"))
          value = "";
        else if (key.equals("MT_TP_END_PERIOD"))
          value = "";
        else if (key.equals("MT_TP_IS_READ_ONLY_IDENTIFIER"))
        {
          if (member.isSharedMember())
            value = Integer.toString(45);
          else
            value = Integer.toString(5);
        }
        else
          value = super.getValue(o, key);
      }
      else
      {
      // Start and end are the names of the first and last children after filtering. They are null
      // when there are no children.
      if (key.equals("MT_TP_START_PERIOD"))
      {
        value = null;

        Vector children = getChildren(o);

        if ((children != null) && (children.size() > 0))
        {
          HspMember firstChild = (HspMember) (children.firstElement());

          if (firstChild != null)
            value = firstChild.getMemberName();
        }
      }
      else if (key.equals("MT_TP_END_PERIOD"))
      {
        value = null;

        Vector children = getChildren(o);

        if ((children != null) && (children.size() > 0))
        {
          HspMember lastChild = (HspMember) (children.lastElement());

          if (lastChild != null)
            value = lastChild.getMemberName();
        }
      }
      else if (key.equals("MT_TP_IS_READ_ONLY_IDENTIFIER"))
      {
        // Type 0 periods split on period number: period 0 gives "4", any other gives "2". Types
        // outside 0 to 3 give "0".
        if (((HspTimePeriod) o).getType() == 0)
        {
          if (((HspTimePeriod) o).getPeriod() == 0)
            value = Integer.toString(4);
          else
            value = Integer.toString(2);
        }
        else if (((HspTimePeriod) o).getType() == 1)
          value = Integer.toString(1);
        else if (((HspTimePeriod) o).getType() == 2)
          value = Integer.toString(3);
        else if (((HspTimePeriod) o).getType() == 3)
        {
          if( member.isSharedMember( ) )
            value = Integer.toString(45);
          else
            value = Integer.toString(5);
        }
        else
          value = Integer.toString(0);
      }
      else
        value = super.getValue(o, key);
      }
    }

    return value;
  }

  /**
   * Always returns a new Vector, empty when the base model returns null. With the flag set, type 4
   * children and null entries are dropped; without it, every child is copied.
   */
  public Vector getChildren(Object o) {
    Vector children = super.getChildren(o);

    Vector enabledMembers = new Vector();

    // If the hide beg balance flag is set then remove it from the list.

    if ((children != null) && getHideBegBalance()) {
      for (int loop1 = 0; loop1 < children.size(); loop1++) {
        HspTimePeriod tp = (HspTimePeriod) children.elementAt(loop1);

        if ((tp != null) && (tp.getType() != 4))
          enabledMembers.add(tp);
      }
    } else if (children != null) {
      enabledMembers.addAll(children);
    }

    return enabledMembers;
  }

  protected boolean isBegBalance(HspTimePeriod tp) {
    boolean isBegBalance = false;

    if ((tp != null) && (tp.getPeriod() == 0)
        && (tp.getType() == 0))
      isBegBalance = true;

    return isBegBalance;
  }

  public boolean isReadOnly(Object memberIn) {
    boolean isReadOnly = false;
    if(memberIn != null) {
      HspMember member = (HspMember)memberIn;
      // Only members of the time period dimension are read-only. A null member is not.
      if(member.dimId == HspConstants.kDimensionTimePeriod) isReadOnly = true;
    }
    return isReadOnly;
  }

}
