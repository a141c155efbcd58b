/*
 * Describes a span of perspectives by a start bound and an end bound, each kept as parallel
 * member-id and position arrays over one set of dimension ids. Containment tests use only the
 * positions. A perspective is inside when it orders at or after the start under the null-first
 * ascending comparator and strictly before the end under the null-last ascending comparator.
 * Arrays are stored and returned by reference, so callers share them with this object.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspPerspectiveComparator;
import com.brinera.planning.HspUtils;

public class HspRangedPerspective
{
  private int[] dimIds;
  private int[] startMemberIds;
  private int[] startPositions;
  private int[] endMemberIds;
  private int[] endPositions;


  /**
   * Start and end use different null rules: a null start array is compared with the null-first
   * comparator and a null end array with the null-last one.
   */
  private static final HspPerspectiveComparator startComparator = HspPerspectiveComparator.ASCENDING_NULL_FIRST_PERSPECTIVE_COMPARATOR;
  private static final HspPerspectiveComparator endComparator = HspPerspectiveComparator.ASCENDING_NULL_LAST_PERSPECTIVE_COMPARATOR;

  public HspRangedPerspective(int[] dimIds, int[] startMemberIds, int[] startPositions, int[] endMemberIds, int[] endPositions)
  {
    this.dimIds=dimIds;
    this.startMemberIds = startMemberIds;
    this.startPositions = startPositions;
    this.endMemberIds = endMemberIds;
    this.endPositions = endPositions;
  }

  /**
   * Either bound may be null. Dimension ids come from the first non-null perspective, and a null
   * bound leaves its member and position arrays null.
   */
  public HspRangedPerspective(HspPerspective perspective1, HspPerspective perspective2)
  {
    if (perspective1 != null)
    {
      this.dimIds = perspective1.getDimIds();
    }
    else if (perspective2 != null)
    {
      this.dimIds = perspective2.getDimIds();
    }
    else
    {
      this.dimIds = null;
    }
    startMemberIds = perspective1 == null ? null : perspective1.getMemberIds();
    startPositions = perspective1 == null ? null : perspective1.getPositions();
    endMemberIds = perspective2 == null ? null : perspective2.getMemberIds();
    endPositions = perspective2 == null ? null : perspective2.getPositions();
  }

  /**
   * Shallow copy: the new object shares the source's arrays, because the getters return the fields
   * themselves.
   */
  public HspRangedPerspective(HspRangedPerspective rangedPerspective)
  {
    this.dimIds = rangedPerspective.getDimIds();
    this.startMemberIds = rangedPerspective.getStartMemberIds();
    this.startPositions = rangedPerspective.getStartPositions();
    this.endMemberIds = rangedPerspective.getEndMemberIds();
    this.endPositions = rangedPerspective.getEndPositions();
  }

  public int[] getDimIds()
  {
    return dimIds;
  }

  public void setDimIds(int[] dimIds)
  {
    this.dimIds = dimIds;
  }

  public int[] getStartMemberIds()
  {
    return startMemberIds;
  }

  public void setStartMemberIds(int[] startMemberIds)
  {
    this.startMemberIds = startMemberIds;
  }

  public int[] getStartPositions()
  {
    return startPositions;
  }

  public void setStartPositions(int[] startPositions)
  {
    this.startPositions = startPositions;
  }

  public int[] getEndMemberIds()
  {
    return endMemberIds;
  }

  public void setEndMemberIds(int[] endMemberIds)
  {
    this.endMemberIds = endMemberIds;
  }

  public int[] getEndPositions()
  {
    return endPositions;
  }

  public void setEndPositions(int[] endPositions)
  {
    this.endPositions = endPositions;
  }

  /**
   * Half-open test on positions only, start <= p < end. A null perspective is never contained.
   */
  public boolean containsPerspective(HspPerspective perspective)
  {
    boolean containsPerspective = false;
    if( perspective != null )
    {
      containsPerspective = startComparator.compare(getStartPositions(), perspective.getPositions()) <= 0 && endComparator.compare(getEndPositions(), perspective.getPositions()) > 0;
    }
    return containsPerspective;
  }

  public static boolean containsPerspective(HspPerspective startPerspective, HspPerspective endPerspective, HspPerspective perspective, boolean inclusive)
  {
    int[] startPositions = startPerspective == null ? null : startPerspective.getPositions();
    int[] endPositions = endPerspective == null ? null : endPerspective.getPositions();
    return containsPerspective(startPositions, endPositions, perspective, inclusive);
  }

  /**
   * inclusive changes only the start side (<= versus <), and the end bound stays exclusive in both
   * cases. For example, a perspective equal to the start is contained only when inclusive is true.
   */
  public static boolean containsPerspective(int[] startPositions, int[] endPositions, HspPerspective perspective, boolean inclusive)
  {
    boolean containsPerspective = false;
    if( perspective != null )
    {
      if( inclusive )
      {
        containsPerspective = startComparator.compare(startPositions, perspective.getPositions()) <= 0  && endComparator.compare(endPositions, perspective.getPositions()) > 0;
      }
      else
      {
        containsPerspective = startComparator.compare(startPositions, perspective.getPositions()) <  0  && endComparator.compare(endPositions, perspective.getPositions()) > 0;
      }
    }
    return containsPerspective;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("RangedPerspective(M: ");
    sb.append(HspUtils.toString(getStartMemberIds()));
    sb.append(" - ");
    sb.append(HspUtils.toString(getEndMemberIds()));
    sb.append(", P: ");
    sb.append(HspUtils.toString(getStartPositions()));
    sb.append(" - ");
    sb.append(HspUtils.toString(getEndPositions()));
    sb.append(")");
    return sb.toString();
  }

}
