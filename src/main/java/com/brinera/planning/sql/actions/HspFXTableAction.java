/*
 * Manages FX table objects on top of the base object handling in HspObjectAction, keeping the FX
 * table row and its rate rows in step with the object row. add writes the base object first and
 * then the FX table row. delete runs the other way, removing rates, values and the table row
 * before the base object. Every method first calls ensureCubeRefreshIsntRunning, and the class
 * keeps its own static id counter, separate from those in the other action classes.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspFXTableAction extends HspObjectAction {
  
  public void add(Object in) throws Throwable {
    ensureCubeRefreshIsntRunning();
    // The base object row is written before the FX table row that uses the same id.
    super.add(in);
    HspFXTableInfo fxtableinfo  = (HspFXTableInfo)in;
    
    String[] params = null;
    params = new String[] 
              { 
                idToString(fxtableinfo.getId()),
                Integer.toString(800)
              }; 
    
    executeUpdate("SQL_INSERTFXTABLE", params);
    addChangeEvent(new HspChangeEvent(HspFXTableInfo.class, fxtableinfo, HspChangeEvent.ACTION_CREATED));
  }

  public void update(Object in) throws Throwable {
    ensureCubeRefreshIsntRunning();
    HspFXTableInfo fxtableinfo  = (HspFXTableInfo)in;
    super.update(fxtableinfo);
    addChangeEvent(new HspChangeEvent(HspFXTableInfo.class, fxtableinfo, HspChangeEvent.ACTION_MODIFIED));
  }
    
  public void delete(Object in) throws Throwable {
    ensureCubeRefreshIsntRunning();
    HspFXTableInfo fxtable = (HspFXTableInfo)in;
    String[] params = null;
    
    params = new String[] {idToString(fxtable.getId())} ;
    
    // Rows are removed by table id in this order: rates, values, then the table row. super.delete
    // runs only after all three succeed.
    executeUpdate("SQL_DELETEFXTBLRATES", params); 
    executeUpdate("SQL_DELETEFXTBLVALUES", params); 
    executeUpdate("SQL_DELETEFXTABLE", params);
    super.delete(in);
    
    addChangeEvent(new HspChangeEvent(HspFXTableInfo.class, fxtable, HspChangeEvent.ACTION_DELETED));
    // This second event names HspFXData with no object, since all the table's rates went in one
    // bulk statement rather than one by one.
    addChangeEvent(new HspChangeEvent(HspFXData.class, null, HspChangeEvent.ACTION_DELETED));
  }
  /**
   * Returns the larger of the database's next open id and one past the last id this method gave
   * out. With expectedId 5 and a database answer of 3, expectedId becomes 6 and 6 is returned.
   * With an answer of 10, expectedId is set to 10 and 10 is returned. The method is synchronized
   * on this class, so callers move the counter one at a time, and an empty query result makes
   * elementAt throw.
   */
  protected synchronized static int createUniqueObjectId(HspFormAction action) throws SQLException {
    int nextOpenId = 1;
    Vector v = action.executeQuery("SQL_GET_UNIQUE_OBJECT_ID", null, Properties.class);
    Properties p = (Properties) v.elementAt(0);
    //next open id
    nextOpenId = ((Number)p.get("ID")).intValue();
    //expected next open id
    expectedId++;
    //if the database returns a lower id than expected, use the expected id
    if (nextOpenId < expectedId)
      return expectedId;
    else {
      expectedId = nextOpenId;
      return expectedId;
    }
  }
  
  //last id handed out by createUniqueObjectId
  private static int expectedId = 0;

}
