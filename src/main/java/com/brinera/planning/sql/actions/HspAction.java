/*
 * Base for actions that write one kind of planning object through named SQL statements. A caller
 * must call initialize with the SQL helper, user, JDBC connection and a shared change-event list
 * before any query, and each query helper checks the helper and connection first. Every
 * executeUpdate adds its row count to a running total, which updateAddingIfNeeded compares to tell
 * whether an update touched any row. Subclasses implement add, update, move and delete for one
 * object, and the array forms loop over them. Change events are stamped with the user and with
 * extra info before joining the shared list.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspCubeRefreshInProgressException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspLock;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLGenerator;
import com.brinera.planning.sql.HspUser;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class HspAction
{
	/**
	 * Object type code passed to the lock query in ensureCubeRefreshIsntRunning.
	 */
	private static final String SOBJ_TYPE_DIMENSION = Integer.toString(2);
	private static final String ONE = "1";
	private static final String ZERO = "0";
	private static final Integer INT_ONE = new Integer(1);
	private static final Integer INT_ZERO = new Integer(0);
	
	/**
	 * Updates the object and adds it if the update affected no rows.
	 */
	public void updateAddingIfNeeded(Object object)
	throws Throwable
	{
		// update returns nothing, so the cumulative counter decides: with 5 before and 5 after,
		// add runs; with 6 after, it does not. Any row counts, so in HspAccountAction a member row
		// changed by super.update alone is enough to skip add.
		int curCount = getNumRowsAffected();
		update(object);
		if(curCount == getNumRowsAffected()) add(object);
	}
	
	public abstract void add(Object in) throws Throwable;
	public abstract void update(Object in) throws Throwable;
	public abstract void move(Object child, Object parent) throws Throwable;
	public abstract void delete(Object in) throws Throwable;
	/**
	 * The default throws; only actions that override it, such as HspAccountDescCustomCopyAction,
	 * accept custom calls.
	 */
	public void custom(Object in) throws Throwable
	{
		throw new RuntimeException("Not Implemented.");
	}
	
	public void add(Object[] objects) throws Throwable
	{
		// A null array throws and an empty one does nothing; the other array forms behave the same
		// way.
		if(objects == null) throw new NullPointerException("Objects were null");
		// startBatch and endBatch change inBatch only when batchSupported is set.
		startBatch();
		for(int i=0;i<objects.length;i++)
			add(objects[i]);
		endBatch();
	}
	
	public void update(Object[] objects) throws Throwable
	{
		if(objects == null) throw new NullPointerException("Objects were null");
		startBatch();
		for(int i=0;i<objects.length;i++)
			update(objects[i]);
		endBatch();
	}
	public void move(Object[] child, Object[] parent) throws Throwable
	{
		// Only child is null-checked; parent must be at least as long as child, with element i
		// paired to child i.
		if(child == null) throw new NullPointerException("Objects were null");
		startBatch();
		for(int i=0;i<child.length;i++)
			move(child[i], parent[i]);
		endBatch();
	}
	public void delete(Object[] objects) throws Throwable
	{
		if(objects == null) throw new NullPointerException("Objects were null");
		startBatch();
		for(int i=0;i<objects.length;i++)
			delete(objects[i]);
		endBatch();
	}
	public void updateAddingIfNeeded(Object[] objects) throws Throwable
	{
		if(objects == null) throw new NullPointerException("Objects were null");
		startBatch();
		for(int i=0;i<objects.length;i++)
			updateAddingIfNeeded(objects[i]);
		endBatch();
	}
	public void custom(Object[] objects) throws Throwable
	{
		if(objects == null) throw new NullPointerException("Objects were null");
		startBatch();
		for(int i=0;i<objects.length;i++)
			custom(objects[i]);
		endBatch();
	}
	
	public final void initialize(HspSQL hspSQL,
									HspUser user,
									Connection connection,
									Vector<HspChangeEvent> hspChangeEvents)
	{
		// Passes a null extra-info map, so events are stamped only with the user.
		initialize(hspSQL, user, connection, hspChangeEvents, null);
	}
	
	public final void initialize(HspSQL hspSQL,
	                                HspUser user,
	                                Connection connection,
									Vector<HspChangeEvent> hspChangeEvents,
									Map<String,Object> extraInfoMap)
	{
		this.hspSQL = hspSQL;
        this.connection = connection;
        this.hspChangeEvents = hspChangeEvents;
        this.user = user; 
        this.extraInfoMap = extraInfoMap;
        // The counter restarts at 0 on each initialize, so a reused action counts rows only since
        // its latest initialize.
        resetNumRowsAffected();
        // Throws NullPointerException at once if the SQL helper or the connection is null; the
        // user, event list and map may be null.
        checkVars();
	}
	
	protected void checkVars()
	{
		if(hspSQL == null) throw new NullPointerException("HspSQL was null");
		if(connection == null) throw new NullPointerException("Connection was null");
	}
	
	/**
	 * Builds a helper action of another class through its public no-argument constructor and
	 * initializes it with this action's SQL helper, user, connection, event list and extra info,
	 * so its events join the same list while its row count stays separate.
	 */
	protected HspAction createInternalAction(Class internalActionClass)
	{
		if(internalActionClass == null) throw new IllegalArgumentException("Invalid Action Class: null");

		checkVars();

		HspAction internalAction = null;
		try
		{
			internalAction = (HspAction) internalActionClass.newInstance();
		}
		catch(Exception e)
		{
			throw new RuntimeException("Unable to create an instance of class: " + internalActionClass + ": " + e);
		}
		internalAction.initialize(hspSQL, user, connection, hspChangeEvents, extraInfoMap);
		return internalAction;
	}
	
	protected Vector executeQuery(String query, Object[] params, Class c)
	throws SQLException
	{
		checkVars();
		return hspSQL.executeQuery(query, params, connection, c);
	}
	
	protected Vector executeQuery(HspSQLGenerator sqlGenerator, Object[] params, Class c)
	throws SQLException
	{
		checkVars();
		return hspSQL.executeQuery(sqlGenerator, params, connection, c);
	}
	
	protected Vector executeQuery(HspSQLGenerator sqlGenerator, Class c)
	throws SQLException
	{
		checkVars();
		return hspSQL.executeQuery(sqlGenerator, connection, c);
	}
	
	/**
	 * Executes a single row query, and returns the object.
	 * @throws SQLException
	 */
	protected Object executeSingleRowQuery(String query, Object[] params, Class c)
	throws SQLException
	{
		checkVars();
		return hspSQL.executeSingleRowQuery(query, params, connection, c);
	}
	protected int executeUpdate(String query, Object[] params)
	throws SQLException
	{
		checkVars();
		// The count is both returned and added to numRowsAffected; the other two overloads do the
		// same.
		int curRowsAffected = hspSQL.executeUpdate(query, params, connection);
		numRowsAffected += curRowsAffected;
		return curRowsAffected;
	}
	
	protected int executeUpdate(HspSQLGenerator sqlGenerator, Object[] params)
	throws SQLException
	{
		checkVars();
		int curRowsAffected = hspSQL.executeUpdate(sqlGenerator, params, connection);
		numRowsAffected += curRowsAffected;
		return curRowsAffected;
	}
	
	protected int executeUpdate(HspSQLGenerator sqlGenerator)
	throws SQLException
	{
		checkVars();
		int curRowsAffected = hspSQL.executeUpdate(sqlGenerator, connection);
		numRowsAffected += curRowsAffected;
		return curRowsAffected;
	}
	
    protected int getUniqueIdForClass(Class cls)
    throws SQLException
    {
    	checkVars();
        return hspSQL.getUniqueIDForClass(cls, connection);
    }
    
	protected final void addChangeEventUnlessExists(HspChangeEvent hspChangeEvent)
	{
	    // A null event list, which initialize allows, turns event recording off.
	    if(hspChangeEvent == null || hspChangeEvents == null) return;
	    
		if(!hspChangeEvents.contains(hspChangeEvent)) addChangeEvent(hspChangeEvent);
	}
	
	protected final void addChangeEvent(HspChangeEvent hspChangeEvent)
	{
	    if(hspChangeEvent == null || hspChangeEvents == null) return;
	    
		// An event that already names a user keeps that user.
		if(hspChangeEvent.getUser() == null) hspChangeEvent.setUser(user);

		// copy extra info entries the event does not define yet
		if(extraInfoMap != null)
		{
			Map<String,Object> eventExtraInfoMap = hspChangeEvent.getExtraInfoMap(true);
			for(Map.Entry<String,Object> entry : extraInfoMap.entrySet())
				if(!eventExtraInfoMap.containsKey(entry.getKey()))
					eventExtraInfoMap.put(entry.getKey(), entry.getValue());
		}
		
		hspChangeEvents.addElement(hspChangeEvent);
	}
	
	
	protected Timestamp getCurrentDatabaseTime()
	throws Exception
	{
		Timestamp currentTime =
		(Timestamp) executeSingleRowQuery("SQL_GET_CURRENT_TIME", null, null);
		// A null result throws instead of being returned.
		if(currentTime == null) throw new RuntimeException("Unable to load the current database time.");
		return currentTime;
	}
	
	protected void ensureCubeRefreshIsntRunning()
	throws Throwable
	{
			String[] params = new String[] { SOBJ_TYPE_DIMENSION };
			// Any lock row found leads to one cleanup pass, and the exception comes only if a lock
			// is still there afterwards. The cleanup goes through executeUpdate, so the rows it
			// deletes count in numRowsAffected and can make updateAddingIfNeeded skip its add.
			Vector locks = executeQuery("SQL_GET_OBJECT_LOCK_ON_OBJECT", params, HspLock.class);
			if(locks != null && locks.size() > 0)
			{
				// clear stale locks and check again
				executeUpdate("SQL_DELETE_INVALID_OBJECT_LOCKS", null);
				locks = executeQuery("SQL_GET_OBJECT_LOCK_ON_OBJECT", params, HspLock.class);
				if(locks != null && locks.size() > 0)
					throw new HspCubeRefreshInProgressException();
			}

	}
	
	protected String toString(Object in)
	{
		if(in == null) return null;
		else return in.toString();
	}
    
    protected String toString(boolean b) { return (b ? ONE : ZERO); }
	protected String toString(int i)
	{
	    return Integer.toString(i);
	}
	
    protected Object toObject(boolean b) { return (b ? INT_ONE : INT_ZERO); }
	protected Object toObject(int i)
	{
	    return new Integer(i);
	}
	
	/**
	 * Ids of 0 or below mean no id and bind as null: 0 and -3 give null, while 7 gives "7".
	 */
	protected String idToString(int id)
	{
		if(id <= 0) return null;
		else return Integer.toString(id);
	}

	/**
	 * Same rule as idToString, giving an Integer or null.
	 */
	protected Integer idToInteger(int id)
	{
		if(id <= 0) return null;
		else return new Integer(id);
	}
	
	private void startBatch()
	{
		if(batchSupported)
			inBatch = true;
	}
	private void endBatch()
	{
		if(batchSupported)
			inBatch = false;
	}
	
	protected void resetNumRowsAffected()
	{
		numRowsAffected = 0;
	}
	
	public int getNumRowsAffected()
	{
		return numRowsAffected;
	}
	
    /**
     * The map is created on the first set; getParameter returns null both for a name never set and
     * for a stored null.
     */
    public void setParameter(String name, Object value)
    {
        if(parameters == null) parameters = new HashMap();
        parameters.put(name, value);
    }
    public Object getParameter(String name)
    {
        Object value = null;
        if(parameters != null) value = parameters.get(name);
        return value;
    }
    
	protected String doubleToString(double x)
	{
	    // Formatting is left to the SQL helper, so initialize must have run first.
	    return hspSQL.doubleToString(x);
	}
	
	//-----------FIELDS-------------
	private boolean batchSupported = false;
	private boolean inBatch = false;
	/**
	 * Shared list supplied by the caller; this class only ever appends to it.
	 */
	private Vector<HspChangeEvent> hspChangeEvents = null;
	private HspSQL hspSQL = null;
	private Connection connection = null;
	/**
	 * Running total of rows changed by every executeUpdate since the last reset.
	 */
	private int numRowsAffected = 0;
	private HashMap parameters;
	private HspUser user;
	private Map<String, Object> extraInfoMap;
	
	public HspUser getUser()
	{
		return user;
	}
}
