/*
 * Pairs a PM dimension's primary member id with a secondary member id. Setters write without a
 * read-only check. propertiesEquivalentTo compares the three ids and nothing else.
 */
package com.brinera.planning.sql;

import com.brinera.planning.PropertiesComparable;

/**
 * Maps a PM dimension's primary member id to a secondary member id.
 */
public class HspPMSecondaryMember extends ReadOnlyCachedObject implements PropertiesComparable {
  public HspPMSecondaryMember() { }

  public HspPMSecondaryMember(int PMDimensionId, int primaryMemberId, int secondaryMemberId) {
    setPMDimId(PMDimensionId);
    setPrimaryMemberId(primaryMemberId);
    setSecondaryMemberId(secondaryMemberId);
  }

  public int getPMDimId() {
    return this.pmDimId;
  }

  public int getPrimaryMemberId() {
    return this.primaryMemberId;
  }

  public int getSecondaryMemberId() {
    return this.secondaryMemberId;
  }

  public void setPMDimId( int pmDimId ) {
    this.pmDimId = pmDimId;
  }

  public void setPrimaryMemberId( int primaryMemberId ) {
    this.primaryMemberId = primaryMemberId;
  }

  public void setSecondaryMemberId( int secondaryMemberId ) {
    this.secondaryMemberId = secondaryMemberId;
  }

  public String getName() {
    return null;
  }

  /**
   * Returns 0 for every instance; the value written by setIdForCache is readable only through
   * getPrimaryMemberId.
   */
  public int getIdForCache() {
    return 0;
  }

  public int getSecId() {
    return 0;
  }

  public int getParentId() {
    return 0;
  }

  /**
   * Writes primaryMemberId, which getIdForCache does not return.
   */
  public void setIdForCache( int id ) {
    this.primaryMemberId = id;
  }

  public int pmDimId = 0;
  public int primaryMemberId = 0;
  public int secondaryMemberId = 0;

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("pmDimid: ");
    sb.append( getPMDimId() );
    sb.append(", ");
    sb.append("primaryMemberId: ");
    sb.append( getPrimaryMemberId() );
    sb.append(", ");
    sb.append("secondaryMemberId: ");
    sb.append( getSecondaryMemberId() );
    return( sb.toString() );
  }

  public boolean propertiesEquivalentTo(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }

    // Casts without a type check, so an argument of another class throws ClassCastException
    // instead of returning false.
    HspPMSecondaryMember that = (HspPMSecondaryMember) o;

    // Each of the three ids must match; any one difference returns false, so (4, 10, 20) and (4,
    // 10, 21) are not equivalent.
    if (pmDimId != that.pmDimId) {
      return false;
    }
    if (primaryMemberId != that.primaryMemberId) {
      return false;
    }
    if (secondaryMemberId != that.secondaryMemberId) {
      return false;
    }

    return true;
  }
}
