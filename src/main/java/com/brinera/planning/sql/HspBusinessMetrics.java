/*
 * Holds counters for how often calcs, form saves, user logins, Pus processing and the copy data
 * and copy versions operations occurred, as an HspObject with a fixed object type, name and parent
 * id.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;

public class HspBusinessMetrics extends HspObject
{

  public int id;
  private static final String name = "HSP_BusinessMetrics";
  /**
   * Counters start at 0; each setter overwrites its counter rather than adding to it, and the
   * fields are public, so callers can also write them directly.
   */
  public long numOfTimesCalcsLaunched = 0;
  public long numOfTimesFormsSaved = 0;
  public long numOfTimesUsersLoggedIn = 0;
  public long numOfTimesPusProcessed = 0;
  public long numOfTimesCopydataLaunched = 0;
  public long numOfTimesCopyversLaunched = 0;

  /**
   * Every instance gets the same object type, the name HSP_BusinessMetrics and parent id 20.
   */
  public HspBusinessMetrics()
  {
    this.setObjectType(HspConstants.gObjType_BusinessMetrics);
    this.setObjectName(name);
    this.setParentId(20);
  }

  public void setNumOfTimesCalcsLaunched(long l)
  {
    numOfTimesCalcsLaunched = l;
  }

  public long getNumOfTimesCalcsLaunched()
  {
    return numOfTimesCalcsLaunched;
  }

  public void setNumOfTimesFormsSaved(long l)
  {
    numOfTimesFormsSaved = l;
  }

  public long getNumOfTimesFormsSaved()
  {
    return numOfTimesFormsSaved;
  }

  public void setNumOfTimesUsersLoggedIn(long l)
  {
    numOfTimesUsersLoggedIn = l;
  }

  public long getNumOfTimesUsersLoggedIn()
  {
    return numOfTimesUsersLoggedIn;
  }

  /**
   * Both this and setParent are empty overrides, so attaching a dependent or a parent leaves this
   * object unchanged.
   */
  public void addChild(CachedObject dependent)
  {
  }

  public void setParent(CachedObject o)
  {
  }

  public void setNumOfTimesPusProcessed(long l)
  {
    numOfTimesPusProcessed = l;
  }

  public long getNumOfTimesPusProcessed()
  {
    return numOfTimesPusProcessed;
  }

  public void setNumOfTimesCopydataLaunched(long l)
  {
    numOfTimesCopydataLaunched = l;
  }

  public long getNumOfTimesCopydataLaunched()
  {
    return numOfTimesCopydataLaunched;
  }

  public void setNumOfTimesCopyversLaunched(long l)
  {
    numOfTimesCopyversLaunched = l;
  }

  public long getNumOfTimesCopyversLaunched()
  {
    return numOfTimesCopyversLaunched;
  }
}
