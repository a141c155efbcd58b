package com.brinera.planning.utils;

import java.util.Arrays;

/**
 * One filter applied in the member selector: the member it starts from, the filter name (a member
 * function such as Children, or Filter by Search, or Attribute Type) and, for the attribute type
 * filter, the attribute types to keep ("Text", "Numeric", "Date" and so on).
 * Two applied filters are equal when all three parts are equal, so a filter can be removed by
 * building it again.
 */
public class AppliedFilter
{
  private final int mbrId;
  private final String filterName;
  private final String[] filters;

  public AppliedFilter(int mbrId, String filterName)
  {
    this(mbrId, filterName, null);
  }

  public AppliedFilter(int mbrId, String filterName, String[] filters)
  {
    this.mbrId = mbrId;
    this.filterName = filterName;
    this.filters = filters;
  }

  public int getMbrId()
  {
    return mbrId;
  }

  public String getFilterName()
  {
    return filterName;
  }

  /**
   * The attribute types of an attribute type filter; null for the other filters.
   */
  public String[] getFilters()
  {
    return filters;
  }

  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (!(o instanceof AppliedFilter))
      return false;
    AppliedFilter other = (AppliedFilter) o;
    return (mbrId == other.mbrId)
        && (filterName == null ? other.filterName == null : filterName.equals(other.filterName))
        && Arrays.equals(filters, other.filters);
  }

  public int hashCode()
  {
    return (31 * mbrId + (filterName == null ? 0 : filterName.hashCode())) * 31 + Arrays.hashCode(filters);
  }
}
