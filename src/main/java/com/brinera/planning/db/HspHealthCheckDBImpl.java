/*
 * Serves health-check status records from a cache loaded by SQL, each status carrying its related
 * criteria, and writes changes through action sets run against the database. initializeDB must run
 * first with a non-null HspJS: it sets the security DB, builds the cache and registers a change
 * listener on that cache, and every query reads the cache it sets. Each public query and write
 * checks the session with the state manager first. Deleting a status tree gathers the whole
 * subtree into one action set and runs it in a single doActions call.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.governor.HspHealthCheckCriteria;
import com.brinera.planning.governor.HspHealthCheckStatus;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.RelationshipCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspHealthCheckStatusAction;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.HealthCheckCriteriaCheckIdKeyDef;
import com.brinera.planning.sql.keydef.HealthCheckStatusParentIdKeyDef;
import com.brinera.planning.sql.keydef.HealthCheckStatusUserIdArtifactNameTypeKeyDef;
import com.brinera.planning.sql.keydef.HealthCheckStatusUserIdKeyDef;

import java.util.Vector;

public class HspHealthCheckDBImpl
	implements HspHealthCheckDB
{
	/**
	 * Built by initCache and null until initializeDB succeeds; looked up through four key
	 * definitions: check ID, parent with user and artifact name and type, user, and parent check
	 * ID.
	 */
	protected HspUpdateableCache<HspHealthCheckStatus> healthCheckStatusCache;
	private HealthCheckCriteriaCheckIdKeyDef healthCheckKeyDef = HealthCheckCriteriaCheckIdKeyDef.HEALTH_CHECK_CRITERIA_HEALTH_CHECK_ID_KEY;
	private HealthCheckStatusUserIdKeyDef healthCheckStatusUserIDKeyDef = HealthCheckStatusUserIdKeyDef.HEALTH_CHECK_STATUS_USER_ID_KEY;
	private HealthCheckStatusParentIdKeyDef healthCheckStatusParentIDKeyDef = HealthCheckStatusParentIdKeyDef.HEALTH_CHECK_STATUS_PARENT_ID_KEY;
	private HealthCheckStatusUserIdArtifactNameTypeKeyDef healthCheckStatusUserIDArtfactNameTypeKeyDef = HealthCheckStatusUserIdArtifactNameTypeKeyDef.HEALTH_CHECK_STATUS_USER_ID_ARTIFACT_NAME_TYPE_KEY;
	private CachedObjectIdKeyDef healthCheckStatusCheckIdKeyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;

	protected HspSecDB hspSecDB;
	private HspStateMgr hspStateMgr;
	private HspJS hspJS;
	protected HspSQL hspSQL;
	protected HspChangeEventNotifier notifier;
	private int internalSessionId;
    
	public HspHealthCheckDBImpl( HspStateMgr hspStateMgr, HspSQL hspSQL )
	{
		this.hspStateMgr = hspStateMgr;  
		this.hspSQL = hspSQL;
	}

	public void invalidateUnusedCache()
	{
		healthCheckStatusCache.invalidateUnusedCache();
	}

	/**
	 * With a null hspJS nothing is set, leaving the cache and security DB null so later calls fail
	 * with NullPointerException.
	 */
	public void initializeDB( HspJS hspJS, int sessionId )
	{
		if( hspJS != null )
		{
			this.hspJS = hspJS;
			internalSessionId = sessionId;
			hspSecDB = hspJS.getSecDB( sessionId );
			// The cache is built before the notifier is fetched because the listener registered
			// next wraps this cache instance.
			initCache();
			notifier = hspJS.getChangeEventNotifier( sessionId );
			if( notifier != null )
				notifier.addChangeEventListener( new HspUCChangeEventHandler( healthCheckStatusCache, HspHealthCheckStatus.class ), HspHealthCheckStatus.class );
		}
	}

	protected synchronized void initCache()
	{
		// Statuses are loaded with their criteria attached, matching each status check ID to the
		// criteria check ID key. The cache is indexed by check ID, by user with artifact name and
		// type, by user, and by parent check ID.
		RelationshipCacheLoader<HspHealthCheckStatus> healthCheckStatusCacheLoader = new RelationshipCacheLoader<HspHealthCheckStatus>( new JDBCCacheLoader<HspHealthCheckStatus>( HspHealthCheckStatus.class, "SQL_GET_HEALTHCHECK_STATUSES", hspSQL ) );
		healthCheckStatusCacheLoader.addRelationship( "healthCheckCriterias", healthCheckStatusCheckIdKeyDef, new JDBCCacheLoader( HspHealthCheckCriteria.class, "SQL_GET_HEALTHCHECK_CRITERIAS", hspSQL ), healthCheckKeyDef );
		healthCheckStatusCache = new HspUpdateableCache<HspHealthCheckStatus>(healthCheckStatusCacheLoader, hspSecDB, new CachedObjectKeyDef[] { healthCheckStatusCheckIdKeyDef, healthCheckStatusUserIDArtfactNameTypeKeyDef,healthCheckStatusUserIDKeyDef, healthCheckStatusParentIDKeyDef});
	}

	public void changeEventOccured( HspChangeEvent hspChangeEvent )
	{
	}

	public Vector<HspHealthCheckStatus> getAllHealthCheckStatuses( int sessionId )
	{
		hspStateMgr.verify( sessionId );
		return healthCheckStatusCache.getUnfilteredCache();
	}

	public HspHealthCheckStatus getHealthCheckStatus( int checkId, int sessionId )
	{
		hspStateMgr.verify( sessionId );
		return healthCheckStatusCache.getObject( checkId );
	}

	public Vector<HspHealthCheckStatus> getHealthCheckStatusesForUser( int userId, int sessionId )
	{
		hspStateMgr.verify( sessionId );
		return healthCheckStatusCache.getObjects( healthCheckStatusUserIDKeyDef, healthCheckStatusUserIDKeyDef.createKeyFromStatus( userId ) );
	}

	public Vector<HspHealthCheckStatus> getHealthCheckStatusChildren( HspHealthCheckStatus parent, int sessionId )
	{
		hspStateMgr.verify( sessionId );
		HspUtils.verifyArgumentNotNull( parent, "parent" );
		return getHealthCheckStatusesForParent( parent.getCheckId(),sessionId );
	}
	public Vector<HspHealthCheckStatus> getHealthCheckStatusesForParent( int parentCheckId, int sessionId )
	{
		hspStateMgr.verify( sessionId );
		return healthCheckStatusCache.getObjects( healthCheckStatusParentIDKeyDef, healthCheckStatusParentIDKeyDef.createKeyFromStatus( parentCheckId ) );
	}

	/**
	 * Looks up by the composite key of parent check ID, user, artifact name and artifact type;
	 * getObject returns a single status for that combination.
	 */
	public HspHealthCheckStatus getHealthCheckStatus(int parentCheckId, int userId, String artifactName, int artifactType, int sessionId)
	{
		hspStateMgr.verify( sessionId );
		return healthCheckStatusCache.getObject( healthCheckStatusUserIDArtfactNameTypeKeyDef, healthCheckStatusUserIDArtfactNameTypeKeyDef.createKeyFromStatus(parentCheckId, userId, artifactName, artifactType ) );
	}

	/**
	 * Narrows the user's statuses to top-level ones of the given artifact type: entries with
	 * another type or a positive parent check ID are removed, and null entries are kept. The loop
	 * runs backwards so a removal does not shift entries not yet checked.
	 */
	public Vector<HspHealthCheckStatus> getHealthCheckStatus( int userId,int artifactType,int sessionId )
	{
		hspStateMgr.verify( sessionId );
		Vector<HspHealthCheckStatus> statuses = getHealthCheckStatusesForUser(userId,sessionId);
		for( int i = statuses.size() - 1; i >= 0; i-- )
		{
			if( statuses.get( i ) != null && (statuses.get( i ).getArtifactType() != artifactType || statuses.get( i ).getParentCheckId() > 0) )
				statuses.removeElementAt( i );
		}

		return statuses;

	}

	/**
	 * The returned ID is read after doActions runs, so it reflects whatever the action set left on
	 * the object.
	 */
	public int addHealthCheckStatus( HspHealthCheckStatus healthCheckStatus, int sessionId ) throws Exception
	{
		hspStateMgr.verify( sessionId );
		HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );
		HspActionSet actionSet = new HspActionSet( hspSQL, user );
		actionSet.addAction( new HspHealthCheckStatusAction(), 0, healthCheckStatus );
		actionSet.doActions();  
		return healthCheckStatus.getCheckId();
	}

	public void updateHealthCheckStatus( HspHealthCheckStatus healthCheckStatus, int sessionId ) throws Exception
	{
		hspStateMgr.verify( sessionId );
		HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );
		HspActionSet actionSet = new HspActionSet( hspSQL, user );
		actionSet.addAction( new HspHealthCheckStatusAction(), 1, healthCheckStatus );
		actionSet.doActions();
	}

	public void deleteHealthCheckStatus( HspHealthCheckStatus healthCheckStatus, int sessionId ) throws Exception
	{
		hspStateMgr.verify( sessionId );
		HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );
		HspActionSet actionSet = new HspActionSet( hspSQL, user );
		 deleteHealthCheckStatus( healthCheckStatus, actionSet, sessionId );
		actionSet.doActions();
	}

	/**
	 * Only queues the action; nothing reaches the database until the caller runs doActions on the
	 * set.
	 */
	public void deleteHealthCheckStatus( HspHealthCheckStatus healthCheckStatus, HspActionSet actionSet, int sessionId ) throws Exception
	{
		hspStateMgr.verify( sessionId );
		actionSet.addAction( new HspHealthCheckStatusAction(), 2, healthCheckStatus );
	}

	/**
	 * Each top-level status is deleted as its own tree with its own action set, so a failure
	 * partway leaves earlier trees already deleted.
	 */
	public void deleteHealthCheckStatuses( int userId,int artifactType,int sessionId ) throws Exception
	{
		Vector<HspHealthCheckStatus> statuses = getHealthCheckStatus( userId, artifactType, sessionId );
		for( HspHealthCheckStatus status : statuses )
		{
			deleteHealthCheckStatusTree(status.getCheckId(),true,sessionId);
		}
	}

	/**
	 * Only roots with parent check ID 0 start a deletion; their descendants go with them through
	 * the tree delete rather than being deleted separately.
	 */
	public void deleteHealthCheckStatuses( int userId,int sessionId ) throws Exception
	{
		Vector<HspHealthCheckStatus> statuses = getHealthCheckStatusesForUser( userId, sessionId );
		for( HspHealthCheckStatus status : statuses )
		{
			if( status.getParentCheckId() == 0 )
				deleteHealthCheckStatusTree( status.getCheckId(), true, sessionId );
		}
	}

	public void deleteHealthCheckStatusTree( int checkId, boolean deleteSubtreeRoot, int sessionId ) throws Exception
	{
		hspStateMgr.verify( sessionId );
		HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );
		HspActionSet actionSet = new HspActionSet( hspSQL, user );
		deleteHealthCheckStatusTree( checkId, deleteSubtreeRoot, actionSet, sessionId );
		actionSet.doActions();
	}

	/**
	 * Queues deletes depth-first so descendants come before ancestors. Example: root 1 with child
	 * 2 and grandchild 3 queues 3, then 2, then 1 when shouldDeleteSubtreeRoot is true; with false
	 * only 3 and 2 are queued. An unknown checkId throws before anything is queued for it.
	 */
	private void deleteHealthCheckStatusTree( int checkId, boolean shouldDeleteSubtreeRoot, HspActionSet actionSet, int sessionId ) throws Exception
	{
		HspHealthCheckStatus healthCheckStatus = getHealthCheckStatus( checkId, sessionId );
		Vector<HspHealthCheckStatus> children;

		if( healthCheckStatus == null )
			throw new RuntimeException( "Unable to retrieve Health Check Status with id of " + checkId );

		children = getHealthCheckStatusesForParent( checkId, sessionId );
		if( children != null )
		{
			HspHealthCheckStatus child;
			for( int loop1 = 0; loop1 < children.size(); loop1++ )
			{
				child = children.elementAt( loop1 );
				if( child != null )
				{
					 // A child's subtree is always removed in full, so the recursion passes false
					 // and the child itself is queued right after its own descendants.
					 deleteHealthCheckStatusTree( child.getCheckId(), false, actionSet, sessionId );
					deleteHealthCheckStatus( child, actionSet, sessionId );
				}
			}
		}
		if( shouldDeleteSubtreeRoot )
			deleteHealthCheckStatus( healthCheckStatus, actionSet, sessionId );
	}

}
