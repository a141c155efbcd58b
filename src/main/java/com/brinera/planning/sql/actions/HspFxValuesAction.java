/*
 * Writes currency exchange values: add inserts a row and update changes one row, keyed by table
 * id, from and to currency, year id and time period id. The key parts are turned into strings,
 * while the average and ending values are passed unconverted; both methods call
 * ensureCubeRefreshIsntRunning before reading the input.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.sql.HspFxValues;

public class HspFxValuesAction extends HspObjectAction {
  /**
   * @see com.brinera.planning.sql.actions.HspObjectAction#add(Object)
   */
  public void add(Object in) throws Throwable {
    ensureCubeRefreshIsntRunning();
    HspFxValues fxVal = (HspFxValues) in;

    Object[] params = new Object[] {
      String.valueOf(fxVal.getTblId()),    
      String.valueOf(fxVal.getFromCur()),
      String.valueOf(fxVal.getToCur()),
      String.valueOf(fxVal.getYearId()),
      String.valueOf(fxVal.getTpId()),
      fxVal.getAvg(),
      fxVal.getEnd()
      };
    executeUpdate("SQL_ADD_FX_VALUES", params);
  }

  /**
   * @see com.brinera.planning.sql.actions.HspObjectAction#update(Object)
   */
  public void update(Object in) throws Throwable {
    ensureCubeRefreshIsntRunning();
    HspFxValues fxVal = (HspFxValues) in;

    if (fxVal == null) {
        throw new IllegalArgumentException("Form Object passed in null");
    }
    // Average and ending values lead here and the five key parts follow, the reverse of the order
    // in add.
    Object[] params = new Object[] {
        fxVal.getAvg(),
        fxVal.getEnd(),
        String.valueOf(fxVal.getTblId()),
        String.valueOf(fxVal.getFromCur()),
        String.valueOf(fxVal.getToCur()),
        String.valueOf(fxVal.getYearId()),
        String.valueOf(fxVal.getTpId())
    };
    executeUpdate("SQL_UPDATE_FX_VALUES", params);

  }

}
