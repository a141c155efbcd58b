/*
 * Stores external event rows through named SQL statements, with only add and delete implemented;
 * update and move throw. Unlike the neighbouring actions, it queues no change event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.sql.HspExternalEvent;

public class HspExternalEventAction extends HspAction {

  public void add(Object in) throws Throwable {
    HspExternalEvent event = (HspExternalEvent)in;
    // Every value is bound as a String: the four int fields are converted with Integer.toString,
    // and message and primary key pass as returned.
    String [] params = new String[] {Integer.toString(event.getFromId()), Integer.toString(event.getToId()), 
        Integer.toString(event.getActionId()), Integer.toString(event.getObjectType()), event.getMessage(),
        event.getPrimaryKey()};
    executeUpdate("SQL_ADD_CHANGED_ACTION", params);
  }
  
  public void update(Object in) throws Throwable {
    // Not Implemented
    throw new RuntimeException("Not Implemented");
  }
  
  public void delete(Object in) throws Throwable {
    HspExternalEvent event = (HspExternalEvent)in;
    // Deletion is keyed by the event's own id, which add does not bind.
    String [] params = new String[] {idToString(event.getId())};
    executeUpdate("SQL_DELETE_CHANGED_ACTION", params); 
  }
  
  public void move(Object in, Object newParent) throws Throwable {
    // Not Implemented
    throw new RuntimeException("Not Implemented");
  }
  
}
