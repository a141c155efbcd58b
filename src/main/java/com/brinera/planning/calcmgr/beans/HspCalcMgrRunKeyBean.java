package com.brinera.planning.calcmgr.beans;

/**
 * Key of an executing rule. Two keys with the same id are equal, so a key rebuilt from the id
 * finds the execution.
 */
public class HspCalcMgrRunKeyBean
{
  private long id = 0;

  public HspCalcMgrRunKeyBean() { }

  public long getId ()
  {
    return this.id;
  }

  public void setId ( long id )
  {
    this.id = id;
  }

  public boolean equals ( Object o )
  {
    return (o instanceof HspCalcMgrRunKeyBean) && ((HspCalcMgrRunKeyBean) o).id == this.id;
  }

  public int hashCode ()
  {
    return (int) (this.id ^ (this.id >>> 32));
  }
}
