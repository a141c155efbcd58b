package com.brinera.planning.olap;

import com.brinera.planning.HspPool;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Pool of connections to one Essbase server, all logged in with the same user, for one
 * application (which may be empty for a pool that serves the server alone).
 * <ul>
 *   <li>getConnection() hands out main API connections, held by HspPool.</li>
 *   <li>getConnection(cubeName) hands out grid connections, each tied to one cube, pooled per
 *   cube with the same limits.</li>
 *   <li>getOutlConnection(cubeName) hands out the one connection used to change the outline.
 *   Outline changes lock the application, so a caller waits until the connection is released.</li>
 * </ul>
 * A connection found broken when it is handed out is logged in again; if that fails, the main and
 * grid getters return null, which callers report as no available connection. A main connection to
 * an application that Essbase does not hold raises HspCubeNotCreatedException instead.
 */
public class HspEssbasePool extends HspPool
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

    private final String server;
    private final String user;
    private final String password;
    private final String appName;
    /**
     * Storage type of the application, given to the grid connections, which lock cells on save
     * for aggregate storage.
     */
    private final long storageType;
    private final int maxWait;

    /** Free grid connections by cube name, in lower case. */
    private final Map<String, LinkedList<HspEssGConnection>> freeGridConnections = new HashMap<String, LinkedList<HspEssGConnection>>();
    /** Number of grid connections created for each cube, in use or free. */
    private final Map<String, Integer> numGridConnections = new HashMap<String, Integer>();

    private HspEssConnection outlConnection = null;
    private boolean outlConnectionInUse = false;
    private boolean resetting = false;
    /** Why the last main login failed, or null after one succeeded. */
    private volatile EssbaseException loginError = null;

    public HspEssbasePool(int min, int max, int wait, String server, String user, String password,
                          String appName, long storageType)
    {
        super(min, max, wait);
        if (server == null)
            throw new IllegalArgumentException("Essbase server cannot be null");
        if (user == null)
            throw new IllegalArgumentException("User Name cannot be null");
        this.server = server;
        this.user = user;
        this.password = password != null ? password : "";
        this.appName = appName != null ? appName : "";
        this.storageType = storageType;
        this.maxWait = wait;
        init();
    }

    /**
     * A pool for an application of the default storage type.
     */
    public HspEssbasePool(int min, int max, int wait, String server, String user, String password,
                          String appName)
    {
        this(min, max, wait, server, user, password, appName, HspEssConnection.ESS_APP_DEFAULT_STORAGE);
    }

    public String getServer()
    {
        return server;
    }

    public String getAppName()
    {
        return appName;
    }

    @Override
    protected synchronized boolean startPool()
    {
        return true;
    }

    /**
     * Logs in one more main connection. A failed login is logged and adds nothing.
     */
    @Override
    protected synchronized void createObject()
    {
        try
        {
            addObject(new HspEssConnection(server, user, password, appName));
            loginError = null;
        }
        catch (EssbaseException e)
        {
            loginError = e;
            logger.fine("Unable to connect to Essbase server " + server, e, new Object[0]);
        }
    }

    @Override
    protected synchronized void deleteObject(Object o)
    {
        ((HspEssConnection) o).disconnect();
    }

    /**
     * Disconnects the main connections and then the grid and outline connections. The next
     * getConnection logs in again.
     */
    @Override
    public synchronized void resetPool()
    {
        resetting = true;
        try
        {
            super.resetPool();
        }
        finally
        {
            resetting = false;
        }
    }

    /**
     * Shuts the pool down. Called directly, it resets the pool, which calls back here once the main
     * connections are gone to disconnect the grid and outline connections.
     */
    @Override
    protected synchronized void stopPool()
    {
        if (!resetting)
        {
            resetPool();
            return;
        }
        for (LinkedList<HspEssGConnection> connections : freeGridConnections.values())
        {
            for (HspEssGConnection connection : connections)
            {
                connection.disconnect();
            }
        }
        freeGridConnections.clear();
        numGridConnections.clear();
        if (outlConnection != null && !outlConnectionInUse)
        {
            outlConnection.disconnect();
            outlConnection = null;
        }
        notifyAll();
    }

    /**
     * Returns a main connection, or null when none is available.
     *
     * @throws HspCubeNotCreatedException when the application does not exist in Essbase
     */
    public HspEssConnection getConnection() throws HspCubeNotCreatedException
    {
        HspEssConnection connection = null;
        try
        {
            connection = (HspEssConnection) getObject();
        }
        catch (Exception e)
        {
            logger.fine(e);
            EssbaseException cause = loginError;
            if (cause != null && cause.getResultCode() == EssbaseException.ESSResultCode_APP_DOES_NOT_EXIST)
                throw new HspCubeNotCreatedException(cause);
            return null;
        }
        if (connection.disconnected())
        {
            try
            {
                connection.connect(server, user, password, appName);
            }
            catch (EssbaseException e)
            {
                logger.fine(e);
                releaseObject(connection);
                if (e.getResultCode() == EssbaseException.ESSResultCode_APP_DOES_NOT_EXIST)
                    throw new HspCubeNotCreatedException(e);
                return null;
            }
        }
        return connection;
    }

    public void releaseConnection(HspEssConnection connection)
    {
        releaseObject(connection);
    }

    /**
     * Returns a grid connection to the given cube of the application. A new one is connected while
     * the cube has fewer than the maximum; otherwise the caller waits for one to be released.
     * Returns null when none is released in time or the connection fails.
     */
    public synchronized HspEssGConnection getConnection(String cubeName)
    {
        String key = cubeName.toLowerCase();
        LinkedList<HspEssGConnection> free = freeGridConnections.get(key);
        if (free == null)
        {
            free = new LinkedList<HspEssGConnection>();
            freeGridConnections.put(key, free);
        }
        long deadline = System.currentTimeMillis() + Math.max(maxWait, 0);
        while (free.isEmpty())
        {
            Integer created = numGridConnections.get(key);
            int numCreated = created != null ? created.intValue() : 0;
            if (numCreated < getMaxSize())
            {
                try
                {
                    HspEssGConnection connection = new HspEssGConnection(server, user, password, appName, cubeName, storageType);
                    numGridConnections.put(key, Integer.valueOf(numCreated + 1));
                    return connection;
                }
                catch (EssbaseException e)
                {
                    logger.fine(e);
                    return null;
                }
            }
            long remaining = deadline - System.currentTimeMillis();
            if (remaining <= 0)
            {
                return null;
            }
            try
            {
                wait(remaining);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return null;
            }
            free = freeGridConnections.get(key);
            if (free == null)
            {
                // the pool was reset while waiting
                free = new LinkedList<HspEssGConnection>();
                freeGridConnections.put(key, free);
            }
        }
        HspEssGConnection connection = free.removeFirst();
        if (connection.disconnected())
        {
            try
            {
                connection.connect(server, user, password, appName, cubeName);
            }
            catch (EssbaseException e)
            {
                logger.fine(e);
                free.addLast(connection);
                return null;
            }
        }
        return connection;
    }

    /**
     * Gives a grid connection back to the pool of its cube. A connection of a pool that has since
     * been reset is disconnected.
     */
    public synchronized void releaseConnection(HspEssGConnection connection)
    {
        if (connection == null)
            return;
        String key = connection.getDatabaseName() != null ? connection.getDatabaseName().toLowerCase() : null;
        LinkedList<HspEssGConnection> free = key != null ? freeGridConnections.get(key) : null;
        if (free == null || !numGridConnections.containsKey(key))
        {
            connection.disconnect();
            return;
        }
        free.addLast(connection);
        notifyAll();
    }

    /**
     * Returns the outline connection, active on the given cube, waiting while another caller holds
     * it.
     *
     * @throws EssbaseException when the login fails
     */
    public synchronized HspEssConnection getOutlConnection(String cubeName) throws HspOlapException
    {
        while (outlConnectionInUse)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                throw new NoAvailableOlapConnectionsException("MSG_OLAP_CONNECTION_NULL", Thread.currentThread().getName());
            }
        }
        if (outlConnection == null)
        {
            outlConnection = new HspEssConnection(server, user, password, appName);
        }
        else if (outlConnection.disconnected())
        {
            outlConnection.connect(server, user, password, appName);
        }
        outlConnection.setActive(appName, cubeName);
        outlConnectionInUse = true;
        return outlConnection;
    }

    public synchronized void releaseOutlConnection(HspEssConnection connection)
    {
        if (connection != null && connection == outlConnection)
        {
            outlConnectionInUse = false;
            notifyAll();
        }
    }

    /**
     * Creates the MAXL session of the connection with the credentials of this pool, unless it has
     * one already.
     */
    public boolean essMAXLSessionCreate(HspEssConnection connection) throws EssbaseException
    {
        return connection.essMAXLSessionCreate(server, user, password);
    }
}
