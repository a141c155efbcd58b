package com.brinera.planning.sql.actions;

import com.brinera.planning.sql.HspSysExternalEvent;

/**
 * Custom action for HspSysExternalEvent.
 */
public class HspSysExternalEventAction extends HspAction
{
    /**
     * Add a HspSysExternalEvent to the database.
     *
     * @param in The HspSysExternalEvent to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        // Unlike the other actions here, no change event is raised for these rows.
        HspSysExternalEvent event = (HspSysExternalEvent) in;

        String[] params = {
                              Integer.toString(event.getFromId()),
                              Integer.toString(event.getToId()),
                              Integer.toString(event.getActionId()),
                              Integer.toString(event.getObjectType()),
                              event.getPrimaryKey()
                          };

        executeUpdate("SQL_SYS_ADD_CHANGED_ACTION", params);
    }

    /**
     * THIS METHOD IS NOT IMPLEMENTED.
     *
     * @param in
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        // Always throws; these rows are only added or deleted.
        throw new RuntimeException("Not Implemented");
    }

    /**
     * Delete a HspSysExternalEvent from the database.
     *
     * @param in The HspSysExternalEvent to be deleted.
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        HspSysExternalEvent event = (HspSysExternalEvent) in;

        // Deletes by the event's own id, not by the from, to or primary key values written on
        // insert.
        String[] params = {
                              idToString(event.getId())
                          };

        executeUpdate("SQL_SYS_DELETE_CHANGED_ACTION", params);
    }

    /**
     * THIS METHOD IS NOT IMPLEMENTED.
     *
     * @param in
     * @throws Throwable
     */
    public void move(Object in, Object out) throws Throwable
    {
        throw new RuntimeException("Not Implemented");
    }
}
