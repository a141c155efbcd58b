/*
 * Stores HspServer objects by running named SQL statements through the inherited executeUpdate,
 * then queues an HspChangeEvent of the matching kind after each write. add takes a new id from
 * getUniqueIdForClass and sets it on the caller's object, and update and delete later use it as
 * the key. A cluster id of 0 is sent as null in both add and update.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspServer;

public class HspServerAction extends HspAction
{
    /**
     * Static, so every instance shares it; in this class it is used only for the finer trace in
     * update.
     */
    private final static HspODLLogger logger =
        HspODLLogger.getLogger(HspLogComponent.DATABASE);

    /**
     * Add an HspServer to the database.
     *
     * @param in The HspServer to be added.
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        HspServer server = (HspServer) in;
        // The id is set on the object before the insert runs, so the object keeps it even if
        // executeUpdate throws.
        int id = getUniqueIdForClass(HspServer.class);
        server.setServerId(id);
        // A cluster id of 0 becomes null and any other value becomes its decimal string; for
        // example 7 gives "7".
        String clusterId = server.getClusterId() != 0 ? server.getClusterId() + "" : null;
        Object[] params =
            {
                toString(id), server.getName(), server.getDescription(),
                server.getUrl(), clusterId
            };

        executeUpdate("SQL_ADD_SERVER",
                      params);
        // The event is queued only after executeUpdate returns, so a failed insert throws before
        // any event is recorded.
        addChangeEvent(new HspChangeEvent(HspServer.class, server, HspChangeEvent.ACTION_CREATED));
    }

    /**
     * Update an HspServer in the database.
     *
     * @param in
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        HspServer server = (HspServer) in;
        String clusterId = server.getClusterId() != 0 ? server.getClusterId() + "" : null;
        // The server id goes last, after the four data values; reordering this array changes which
        // value binds to which placeholder.
        Object[] params =
            {
                server.getName(), server.getDescription(), server.getUrl(),
                clusterId, toString(server.getServerId())
            };

        logger.finer("Updating the DB");

        executeUpdate("SQL_UPDATE_SERVER",
                      params);
        addChangeEvent(new HspChangeEvent(HspServer.class, server, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Delete an HspServer from the database.
     *
     * @param in
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        HspServer server = (HspServer) in;
        Object[] params =
            {
                toString(server.getServerId())
            };

        executeUpdate("SQL_DELETE_SERVER",
                      params);
        addChangeEvent(new HspChangeEvent(HspServer.class, server, HspChangeEvent.ACTION_DELETED));
    }

    /**
     * not supported
     *
     * @param in
     * @param out
     * @throws Throwable
     */
    public void move(Object in, Object out) throws Throwable
    {
        throw new RuntimeException(
            "not Implemented");
    }
}
