/*
 * Serves outline load status objects from a cache and writes changes through action sets.
 * initializeDB must run first: it resolves the session's security store, builds the cache, whose
 * loader reads statuses with SQL_GET_OLU_STATUS and fills each one's statusRecords from
 * SQL_GET_OLU_STATUS_REC, and, given an HspJS, registers a handler that applies outline load
 * status change events to the cache. Each write looks up the session's user, queues one
 * HspOutlineLoadStatusAction with operation code 0 from add, 1 from update or 2 from delete, and
 * runs the set.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspOutlineLoadStatus;
import com.brinera.planning.sql.HspOutlineLoadStatusRecord;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.RelationshipCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspOutlineLoadStatusAction;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.OLUStatusRecLoadIdKeyDef;

import java.util.Vector;

/**
 * Implements a set of APIs for the Outline Load status objects
 */
public class HspOLUStatusDBImpl implements HspOLUStatusDB {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * Built by initCache and null until initializeDB has run.
	 */
	private HspUpdateableCache<HspOutlineLoadStatus> oluStatusCache;
	/**
	 * Null when initializeDB got no HspJS; the write methods read it to find the acting user.
	 */
	private HspSecDB hspSecDB;
	private HspStateMgr hspStateMgr;
	private HspSQL hspSQL;

	public HspOLUStatusDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL)
	{
		this.hspStateMgr = hspStateMgr;
		this.hspSQL = hspSQL;
	}

	public synchronized void initializeDB(HspJS hspJS,int sessionId) {
		this.hspSecDB = (hspJS != null) ? hspJS.getSecDB(sessionId) : null;
		initCache();

		if (hspJS != null )
		{
		    HspChangeEventNotifier hspCEN = hspJS.getChangeEventNotifier(sessionId);

		    // Keep the status cache in sync with outline load status change events
		    hspCEN.addChangeEventListener(new HspUCChangeEventHandler(oluStatusCache), HspOutlineLoadStatus.class);
		}
	}

	protected synchronized void initCache()
	{
		CachedObjectKeyDef oluStatusKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
		OLUStatusRecLoadIdKeyDef oluStatusRecLoadIdKeyDef = OLUStatusRecLoadIdKeyDef.OLU_STATUS_REC_LOAD_ID_KEY_DEF;
		RelationshipCacheLoader<HspOutlineLoadStatus> oluStatusCacheLoader =
			new RelationshipCacheLoader<HspOutlineLoadStatus>(new JDBCCacheLoader<HspOutlineLoadStatus>(HspOutlineLoadStatus.class,"SQL_GET_OLU_STATUS",hspSQL));
		// Each status, keyed by CachedObjectIdKeyDef, is linked to the records matched by
		// OLUStatusRecLoadIdKeyDef, which fill its statusRecords property.
		oluStatusCacheLoader.addRelationship("statusRecords", oluStatusKeyDef,
								new JDBCCacheLoader(HspOutlineLoadStatusRecord.class, "SQL_GET_OLU_STATUS_REC", hspSQL),
								oluStatusRecLoadIdKeyDef);

		oluStatusCache = new HspUpdateableCache<HspOutlineLoadStatus>(oluStatusCacheLoader, null);
	}

	public Vector<HspOutlineLoadStatus> getOutlineLoadStatusAll(int sessionId)
	{
		// The session is checked before the cache is read; getOutlineLoadStatus below takes no
		// session and skips this check.
		hspStateMgr.verify(sessionId);
		Vector<HspOutlineLoadStatus> oluStatusObjects = oluStatusCache.getUnfilteredCache();
		return oluStatusObjects;
	}

	public Vector<HspOutlineLoadStatus> getActiveOutlineLoadStatus(int sessionId)
	{
		hspStateMgr.verify(sessionId);
		Vector<HspOutlineLoadStatus> oluStatusObjects = oluStatusCache.getFilteredCache(
                              1, true);
		return oluStatusObjects;
	}

	public HspOutlineLoadStatus getOutlineLoadStatus(int loadId)
	{
		return oluStatusCache.getObject(loadId);
	}

	public void addOutlineLoadStatus(HspOutlineLoadStatus olustatus, int sessionId) throws Exception
	{
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet hspSet = new HspActionSet(hspSQL, user);
        hspSet.addAction(
		                new HspOutlineLoadStatusAction(),
                        0, olustatus);
        hspSet.doActions();
	}

	public void updateOutlineLoadStatus(HspOutlineLoadStatus olustatus, int sessionId)
	throws Exception
	{
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet hspSet = new HspActionSet(hspSQL, user);
        hspSet.addAction(
		                new HspOutlineLoadStatusAction(),
                        1, olustatus);
        hspSet.doActions();
	}

	public void deleteOutlineLoadStatus(HspOutlineLoadStatus olustatus, int sessionId) throws Exception
	{
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		HspActionSet hspSet = new HspActionSet(hspSQL, user);
		// Uses the queueing overload with a new set, so this delete is run on its own.
		deleteOutlineLoadStatus(olustatus, hspSet);
		hspSet.doActions();
	}

	/**
	 * Only queues the delete on the caller's set; nothing reaches the database until the caller
	 * runs doActions.
	 */
	public void deleteOutlineLoadStatus(HspOutlineLoadStatus olustatus, HspActionSet actionSet) throws Exception
	{
        actionSet.addAction(
						new HspOutlineLoadStatusAction(),
						2, olustatus);
	}

	public void deleteOutlineLoadStatusAll(int sessionId) throws Exception
	{
		HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
		// Every cached status is queued into one set and all of them are run together by the
		// single doActions call; with an empty cache, the set runs with nothing queued.
		Vector statusList = oluStatusCache.getUnfilteredCache();
		HspActionSet actionSet = new HspActionSet(hspSQL, user);
		for (int i=0; i<statusList.size(); i++)
		{
			HspOutlineLoadStatus status = (HspOutlineLoadStatus)statusList.get(i);
			deleteOutlineLoadStatus(status, actionSet);
		}
		actionSet.doActions();
	}


	public void invalidateUnusedCache() {
		oluStatusCache.invalidateUnusedCache();
	}

	public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent)
	{
	}

}
