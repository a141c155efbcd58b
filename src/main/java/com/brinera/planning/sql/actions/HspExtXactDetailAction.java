/*
 * Writes external transaction detail records through named SQL statements and queues a change
 * event after each write. add and update bind the same six values in the same order, with the
 * three ids converted by idToInteger, and differ only in statement name and event action. delete
 * keys the row on the external system identifier alone. Each event is queued only after its
 * statement returns, so a statement that throws leaves no event behind.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspExtXactDetail;

public class HspExtXactDetailAction extends HspAction {

  public void add(Object in) throws Throwable {
    HspExtXactDetail extXactDetail = (HspExtXactDetail)in;
    Object [] params = {idToInteger(extXactDetail.getXactId()), idToInteger(extXactDetail.getPlanUnitId()),
                         idToInteger(extXactDetail.getUserId()), extXactDetail.getXactStatus(), 
                         extXactDetail.getXactStatusDetails(), extXactDetail.getExtSystemXactIdentifier()};
    executeUpdate("SQL_ADD_EXT_XACT_DETAIL", params);
    addChangeEvent(new HspChangeEvent(HspExtXactDetail.class, extXactDetail, HspChangeEvent.ACTION_CREATED));
  }
  
  public void update(Object in) throws Throwable {
    HspExtXactDetail extXactDetail = (HspExtXactDetail)in;
    Object [] params = {idToInteger(extXactDetail.getXactId()), idToInteger(extXactDetail.getPlanUnitId()),
                         idToInteger(extXactDetail.getUserId()), extXactDetail.getXactStatus(), 
                         extXactDetail.getXactStatusDetails(), extXactDetail.getExtSystemXactIdentifier()};
    executeUpdate("SQL_UPDATE_EXT_XACT_DETAIL", params);
    addChangeEvent(new HspChangeEvent(HspExtXactDetail.class, extXactDetail, HspChangeEvent.ACTION_MODIFIED));
  }
  
  /**
   * Moving these records is not supported; every call throws a RuntimeException.
   */
  public void move(Object object, Object newParent) throws Throwable {
    // Not implemented
    throw new RuntimeException("Not Implemented");
  }
  
  public void delete(Object in) throws Throwable {
    HspExtXactDetail extXactDetail = (HspExtXactDetail)in;
    // Only the external identifier is bound, so the transaction, plan unit and user ids are not
    // passed to the delete.
    Object [] params = { extXactDetail.getExtSystemXactIdentifier() };
    executeUpdate("SQL_DELETE_EXT_XACT_DETAIL", params);
    addChangeEvent(new HspChangeEvent(HspExtXactDetail.class, extXactDetail, HspChangeEvent.ACTION_DELETED));
  }

}
