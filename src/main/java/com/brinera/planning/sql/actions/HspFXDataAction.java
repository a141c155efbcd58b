/*
 * Adds and updates currency exchange rate rows for an FX table, keyed by table id and the from and
 * to currencies, and queues a created or modified event after each statement. Both methods call
 * ensureCubeRefreshIsntRunning before touching the argument, then reject a null argument. Each
 * then builds parameters whose order must follow the placeholders of its SQL statement.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspFXData;

public class HspFXDataAction extends HspObjectAction {

  private int tableId = 0;
  
  public void add(Object in) throws Throwable {
    ensureCubeRefreshIsntRunning();
    HspFXData fxData = (HspFXData)in;
    // Casting null succeeds in Java, so this explicit check is what stops a null argument before
    // any getter is called on it.
    if (fxData == null)
      throw new java.lang.IllegalArgumentException("Form Object passed in null");
  
    // Ids, currencies, type and method become strings through String.valueOf, while both rates are
    // passed exactly as their getters return them.
    Object [] params = new Object[] {
      String.valueOf(fxData.getFxTblId()), 
      String.valueOf(fxData.getFromCur()), 
      String.valueOf(fxData.getToCur()),
      String.valueOf(fxData.getType()), 
      String.valueOf(fxData.getMethod()),
      fxData.gethistoricalRate(),
      fxData.getBegBalanceRate()
       };
    
    executeUpdate("SQL_ADD_FX_RATES", params);
    addChangeEvent(new HspChangeEvent(HspFXData.class, fxData, HspChangeEvent.ACTION_CREATED));
  }

  public void update(Object in) throws Throwable {
    ensureCubeRefreshIsntRunning();  
    HspFXData fxData = (HspFXData)in;  
    if (fxData == null)
      throw new java.lang.IllegalArgumentException("Form Object passed in null");

    // The table id and currency pair, which add binds first, come last here, after the values
    // being changed.
    Object [] params = new Object [] {
      String.valueOf(fxData.getType()),
      String.valueOf(fxData.getMethod()),
      fxData.gethistoricalRate(),
      fxData.getBegBalanceRate(), 
      String.valueOf(fxData.getFxTblId()),
      String.valueOf(fxData.getFromCur()),
      String.valueOf(fxData.getToCur()),
      };
    
    executeUpdate("SQL_UPDATE_FX_RATES", params);
    addChangeEvent(new HspChangeEvent(HspFXData.class, fxData, HspChangeEvent.ACTION_MODIFIED));
  }
}
