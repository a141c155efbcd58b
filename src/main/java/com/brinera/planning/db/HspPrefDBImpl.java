/*
 * Reads and writes user preferences, tools links, per-dimension display properties, announcements
 * and most-recently-used members, and drives registration calls to a shared-services hub.
 * initializeDB must run before any cache-backed method, because it builds the four caches and
 * resolves hspSecDB, and it registers a change handler per cache on the session's notifier. Reads
 * verify the session and return cached objects; getPrefs variants can overlay the default
 * preferences row (key 0) onto -1 or flagged fields. Writes resolve the session's HspUser and run
 * one action through an HspActionSet with an integer operation code. Hub methods check for user
 * type 0 and a non-empty SSO token, then log in before calling the hub.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspHub;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspGCChangeEventHandler;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAnnouncement;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimensionMemberMapping;
import com.brinera.planning.sql.HspDisplayProperty;
import com.brinera.planning.sql.HspLink;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspAnnouncementsAction;
import com.brinera.planning.sql.actions.HspDisplayPropertyAction;
import com.brinera.planning.sql.actions.HspLinksAction;
import com.brinera.planning.sql.actions.HspMRUAction;
import com.brinera.planning.sql.actions.HspPrefsAction;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.UserDisplayPropertyDimIdKeyDef;
import com.brinera.planning.sql.keydef.UserDisplayPropertyUserIdDimIdKeyDef;
import com.brinera.planning.sql.keydef.UserDisplayPropertyUserIdKeyDef;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implementation of all user preferences related to database transactions
 * supported by the {@link com.brinera.planning.db.HspPrefDB} interface.
 *
 */
public class HspPrefDBImpl
        implements HspPrefDB
{

   /**
    * Logger.
    */
   private final static HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.PREF_DB);

   /**
    * {@link com.brinera.planning.sql.HspPrefs} cache.
    */
   private GenericCache<HspPrefs> prefsCache;

   /**
    * {@link com.brinera.planning.sql.HspAnnouncement} cache.
    */
   private GenericCache<HspAnnouncement> announcementCache;

   /**
    * {@link com.brinera.planning.sql.HspLink} cache.
    */
   private GenericCache<HspLink> linksCache;

   /**
    * {@link com.brinera.planning.sql.HspDisplayProperty} cache.
    */
   private GenericCache<HspDisplayProperty> displayPropertyCache;

   /**
    * {@link HspSecDB} instance.
    */
   private HspSecDB hspSecDB;

   /**
    * {@link HspJS} instance.
    */
   private HspJS hspJS;

   /**
    * {@link HspStateMgr} instance.
    */
   private HspStateMgr hspStateMgr;

   /**
    * {@link HspSQL} instance.
    */
   private HspSQL hspSQL;

   /**
    * Creates a new instance.
    *
    * @param hspStateMgr
    *           {@link HspStateMgr} instance.
    * @param hspSQL
    *           {@link HspSQL} instance.
    */
   public HspPrefDBImpl( HspStateMgr hspStateMgr,
                         HspSQL hspSQL )
   {
      // Only the state manager and SQL helper are set here; the caches, hspJS and hspSecDB stay
      // null until initializeDB runs, so calling any cache-backed or write method first would
      // reach a null field.
      this.hspStateMgr = hspStateMgr;
      this.hspSQL = hspSQL;
   }

   /**
    * @see HspPrefDB#initializeDB(HspJS,int)
    */
   public synchronized void initializeDB( HspJS hspJS,
                                          int sessionId )
   {
      // hspSecDB must be resolved before initCache, because every cache below is constructed with
      // it.
      this.hspJS = hspJS;
      hspSecDB = hspJS.getSecDB( sessionId );

      // Each call builds four new cache objects and replaces the fields, so handlers registered
      // below always wrap the caches that the read methods will use from now on.
      initCache();
      if( hspJS != null )
      {
         // Each handler wraps one of the caches just built and is registered for that cache's item
         // class, so change events for HspPrefs, HspLink, HspDisplayProperty and HspAnnouncement
         // reach the matching cache; with no notifier the caches are still built but receive no
         // handlers.
         HspChangeEventNotifier notifier = hspJS
                  .getChangeEventNotifier( sessionId );
         if( notifier != null )
         {
            notifier.addChangeEventListener( new HspGCChangeEventHandler(
                     prefsCache ), HspPrefs.class );
            notifier.addChangeEventListener( new HspGCChangeEventHandler(
                     linksCache ), HspLink.class );
            notifier
                     .addChangeEventListener( new HspGCChangeEventHandler(
                              displayPropertyCache ),
                                              HspDisplayProperty.class );
            notifier.addChangeEventListener( new HspGCChangeEventHandler(
                     announcementCache ), HspAnnouncement.class );
         }
      }
   }

   /**
    * Initiate the caches (without filtering).
    * <p>
    *
    */
   private synchronized void initCache( )
   {

      // Each plain cache pairs a JDBCCacheLoader, which names the item class and the SQL key it
      // loads with, with hspSecDB.
      prefsCache = new GenericCache<HspPrefs>(
               new JDBCCacheLoader<HspPrefs>( HspPrefs.class,
                                              "SQL_GET_USER_PREFS", hspSQL ),
               hspSecDB );

      linksCache = new GenericCache<HspLink>( new JDBCCacheLoader<HspLink>(
               HspLink.class, "SQL_GET_TOOLS_LINKS", hspSQL ), hspSecDB );

      // The display property cache is an HspUpdateableCache given three key definitions, allowing
      // lookups by user and dimension, by user, or by dimension; getUserDisplayProperty depends on
      // the first one being registered here.
      displayPropertyCache = new HspUpdateableCache<HspDisplayProperty>(
               new JDBCCacheLoader<HspDisplayProperty>( HspDisplayProperty.class,
                                                        "SQL_GET_USER_DISPLAY_PROPERTIES",
                                                        hspSQL ), hspSecDB, -1L,
               new CachedObjectKeyDef[]
               {
                        UserDisplayPropertyUserIdDimIdKeyDef.DIMENSION_PROPERTY_USER_ID_DIM_ID_KEY_DEF,
                        UserDisplayPropertyUserIdKeyDef.DISPLAY_PROPERTY_USER_ID_KEY,
                        UserDisplayPropertyDimIdKeyDef.DISPLAY_PROPERTY_DIM_ID_KEY } );
      // Announcements load through SQL_GET_ALL_ANNOUNCEMENTS, so getAnnouncements and
      // getAnnouncement both read from this one cache.
      announcementCache = new GenericCache<HspAnnouncement>(
               new JDBCCacheLoader<HspAnnouncement>( HspAnnouncement.class,
                                                     "SQL_GET_ALL_ANNOUNCEMENTS",
                                                     hspSQL ), hspSecDB );

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getDefaultPrefs(int)
    */
   public HspPrefs getDefaultPrefs( int sessionId )
   {
      // Verifies the session first; internalGetDefaultPrefs performs the same lookup without this
      // check, for internal callers such as setValuesForDefaultSettings.
      hspStateMgr.verify( sessionId );
      return internalGetDefaultPrefs();
   }

   /**
    * Returns the default preference object without stateMgr calls.
    * <p>
    * @return the default preference object.
    */
   public HspPrefs internalGetDefaultPrefs( )
   {
      // The default preferences live in the prefs cache under key 0, the same cache that holds
      // each user's row; every default-filling step below reads its values from this object.
      return prefsCache.getObject( 0 );
   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getPrefs(int)
    */
   public HspPrefs getPrefs( int sessionId )
   {
      // Delegates with replaceWithDefaults set to true, so callers get the user's preferences with
      // unset fields filled from the defaults row.
      return getPrefs( sessionId, true );
   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getPrefs(int, boolean)
    */
   public HspPrefs getPrefs( int sessionId,
                             boolean replaceWithDefaults )
   {
      // The user is taken from the session itself rather than from a parameter, unlike the
      // getPrefs overloads that accept a userId.
      int userId = hspStateMgr.getUserId( sessionId );

      // A user with no cached row yields null whichever way the flag is set; only a found row is
      // merged with the defaults.
      HspPrefs userPref = prefsCache.getObject( userId );
      if( userPref != null && replaceWithDefaults )
      {
         userPref = setValuesForDefaultSettings( userPref );
      }
      return userPref;
   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getAllUserPrefs(int[], boolean,
    *      int)
    */
   public Map<Integer,HspPrefs> getAllUserPrefs( int[] userIds,
                                                 boolean replaceWithDefaults,
                                                 int sessionId )
   {
      hspStateMgr.verify( sessionId );

      // Ids with no cached row are omitted, so the map can be smaller than the array; a null or
      // empty array yields an empty map, not null, and a repeated id leaves one entry because put
      // overwrites the same key.
      Map<Integer,HspPrefs> userPrefs = new HashMap<Integer,HspPrefs>();
      if( userIds != null && userIds.length > 0 )
      {
         for( int i = 0; i < userIds.length; i++ )
         {
            HspPrefs userPref = prefsCache.getObject( userIds[i] );
            if( userPref != null )
            {
               if( replaceWithDefaults )
               {
                  userPref = setValuesForDefaultSettings( userPref );
               }

               userPrefs.put( userIds[i], userPref );
            }
         }
      }

      return userPrefs;
   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getPrefs(int, boolean, int)
    */
   public HspPrefs getPrefs( int userId,
                             boolean replaceWithDefaults,
                             int sessionId )
   {
      // Behaves like getPrefs(int, boolean) but for an explicit userId, after verifying the
      // calling session.
      hspStateMgr.verify( sessionId );

      HspPrefs userPref = prefsCache.getObject( userId );
      if( userPref != null && replaceWithDefaults )
      {
         userPref = setValuesForDefaultSettings( userPref );
      }

      return userPref;
   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getPrefs(int, int)
    */
   public HspPrefs getPrefs( int userId,
                             int sessionId )
   {
      // Returns the cached row as stored, so fields still hold their -1 or flagged markers instead
      // of default values.
      hspStateMgr.verify( sessionId );

      return prefsCache.getObject( userId );
   }

   /**
    * {@inheritDoc}
    */
   public String getEmailAddress( int userId,
                                  int sessionId )
   {
      // Looks up merged preferences, so null is returned only when the user has no preferences row
      // at all.
      final HspPrefs prefs = getPrefs( userId, true, sessionId );

      if( prefs == null )
         return null;
      else
         return prefs.getEmail();
   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getHspMsgs(int)
    */
   public HspBaseMsgs getHspMsgs( int sessionId )
   {
      // Prefs come from the session's own user; with no row, messages use the session's default
      // locale, otherwise the locale stored in the prefs.
      final HspPrefs prefs = getPrefs( sessionId );

      if( null == prefs )
      {
         return HspMsgsLoader.getHspMsgs( hspJS
                  .getDefaultLocale( sessionId ) );
      }
      else
      {
         return HspMsgsLoader.getHspMsgs( prefs.getLocale() );
      }

   }

   /**
    * Add HspPrefs.
    * <p>
    *
    * @param prefs
    *           - The HspPrefs to add.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#addUserPref(com.brinera.planning.sql.HspPrefs,
    *      int)
    */
   public void addUserPref( HspPrefs prefs,
                            int sessionId )
            throws Exception
   {
      // Every write method follows this sequence: resolve the session's HspUser, bind an action
      // set to hspSQL and that user, queue one action with an operation code, then run doActions;
      // any exception propagates to the caller. This one passes code 0.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet.addAction( new HspPrefsAction(), 0, prefs );

      actionSet.doActions();

   }

   /**
    * Add set of HspPrefs to a user.
    * <p>
    * @param prefs
    *           - The HspPrefs to add.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#addUserPrefs(com.brinera.planning.sql.HspPrefs[],
    *      int)
    */
   public void addUserPrefs( HspPrefs[] prefs,
                             int sessionId )
            throws Exception
   {
      // The whole array is queued as the payload of one action with code 0, the same code
      // addUserPref uses for a single object.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet.addAction( new HspPrefsAction(), 0, prefs );

      actionSet.doActions();
   }

   /**
    * Update HspPrefs.
    * <p>
    *
    * @param prefs
    *           - The HspPrefs to update.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#updateUserPref(com.brinera.planning.sql.HspPrefs,
    *      int)
    */
   public void updateUserPref( HspPrefs prefs,
                               int sessionId )
            throws Exception
   {
      // Code 1 is passed here, the same code updateToolsLink and updateUserDisplayProperty use for
      // their actions.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet
               .addAction( new HspPrefsAction(), 1, prefs );

      actionSet.doActions();

   }

   /**
    * {@inheritDoc}
    */
   public void updateDefaultUserPref( HspPrefs prefs,
                               int sessionId )
            throws Exception
   {
      // Passes Integer.MAX_VALUE rather than the 1 used by updateUserPref; how HspPrefsAction
      // treats that code is decided inside the action.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet
               .addAction( new HspPrefsAction(), Integer.MAX_VALUE, prefs );

      actionSet.doActions();

   }

   /**
    * Delete HspPrefs.
    * <p>
    *
    * @param prefs
    *           - HspPrefs to delete.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#deleteUserPref(com.brinera.planning.sql.HspPrefs,
    *      int)
    */
   public void deleteUserPref( HspPrefs prefs,
                               int sessionId )
            throws Exception
   {
      // Code 2 is passed here, as in deleteUserPrefs and deleteToolsLink.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet
               .addAction( new HspPrefsAction(), 2, prefs );

      actionSet.doActions();

   }

   /**
    * Delete HspPrefs.
    * <p>
    *
    * @param prefs
    *           - HspPrefs[] to delete.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#deleteUserPrefs(com.brinera.planning.sql.HspPrefs[],
    *      int)
    */
   public void deleteUserPrefs( HspPrefs[] prefs,
                                int sessionId )
            throws Exception
   {
      // The array is queued as one action payload with code 2.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet
               .addAction( new HspPrefsAction(), 2, prefs );

      actionSet.doActions();

   }

   /**
    * Add HspLink.
    * <p>
    *
    * @param link
    *           - HspLink to add.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#addToolsLink(com.brinera.planning.sql.HspLink,
    *      int)
    */
   public void addToolsLink( HspLink link,
                             int sessionId )
            throws Exception
   {
      // Links use HspLinksAction with the same codes as preferences: 0 here, 1 for update, 2 for
      // delete.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet.addAction( new HspLinksAction(), 0, link );

      actionSet.doActions();

   }

   /**
    * Update HspLink.
    * <p>
    *
    * @param link
    *           - HspLink to update.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#updateToolsLink(com.brinera.planning.sql.HspLink,
    *      int)
    */
   public void updateToolsLink( HspLink link,
                                int sessionId )
            throws Exception
   {
      // Code 1, matching updateUserPref.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet
               .addAction( new HspLinksAction(), 1, link );

      actionSet.doActions();

   }

   /**
    * Delete HspLink.
    * <p>
    *
    * @param link
    *           - HspLink to delete.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#deleteToolsLink(com.brinera.planning.sql.HspLink,
    *      int)
    */
   public void deleteToolsLink( HspLink link,
                                int sessionId )
            throws Exception
   {
      // Code 2, matching deleteUserPref.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet
               .addAction( new HspLinksAction(), 2, link );

      actionSet.doActions();

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getToolsLinksVector(int)
    */
   public Vector<HspLink> getToolsLinksVector( int sessionId )
   {
      // Returns every cached link without filtering, after the session has been verified.
      hspStateMgr.verify( sessionId );

      return linksCache.getUnfilteredCache();

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getUserDisplayProperty(int, int,
    *      int)
    */
   public HspDisplayProperty getUserDisplayProperty( int userId,
                                                     int dimId,
                                                     int sessionId )
   {

      hspStateMgr.verify( sessionId );

      // The key is built by the same key definition registered first in initCache, so the cache
      // can resolve it; user 5 and dimension 3 form one composite key for that pair.
      UserDisplayPropertyUserIdDimIdKeyDef keyDef = UserDisplayPropertyUserIdDimIdKeyDef.DIMENSION_PROPERTY_USER_ID_DIM_ID_KEY_DEF;
      return displayPropertyCache.getObject( keyDef,
                                                                 keyDef
                                                                          .createKeyFromUserIdDimId( userId,
                                                                                                     dimId ) );
   }

   /**
    * Add HspDisplayProperty.
    * <p>
    *
    * @param dp
    *           - HspDisplayProperty to add.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#addUserDisplayProperty(com.brinera.planning.sql.HspDisplayProperty,
    *      int)
    */
   public void addUserDisplayProperty( HspDisplayProperty dp,
                                       int sessionId )
            throws Exception
   {

      // Display properties use HspDisplayPropertyAction with code 0; no delete method for them is
      // present in this class.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet.addAction( new HspDisplayPropertyAction(),
                           0, dp );

      actionSet.doActions();

   }

   /**
    * Update HspDisplayProperty.
    * <p>
    *
    * @param dp
    *           - HspDisplayProperty to update.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#updateUserDisplayProperty(com.brinera.planning.sql.HspDisplayProperty,
    *      int)
    */
   public void updateUserDisplayProperty( HspDisplayProperty dp,
                                          int sessionId )
            throws Exception
   {
      // Code 1, the same code the other update methods pass.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet.addAction( new HspDisplayPropertyAction(),
                           1, dp );

      actionSet.doActions();

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getMRUMembers(int)
    */
   public HspMRUMembers getMRUMembers( int sessionId )
   {
      // The MRU list is read directly through SQL on each call rather than from a cache.
      hspStateMgr.verify( sessionId );

      HspMRUMembers MRU = null;

      Connection connection = null;

      int userId = hspStateMgr.getUserId( sessionId );

      try
      {

         // The object is created before the query, so an empty result still returns an empty
         // HspMRUMembers rather than null.
         MRU = new HspMRUMembers( userId );

         // idToString turns a non-positive user id into a null parameter.
         String[] params = new String[]
         { idToString( userId ) };

         connection = hspSQL.getConnection();
         Vector<HspDimensionMemberMapping> items = hspSQL.executeQuery( "SQL_GET_MRU_MEMBERS",
                                                                        params,
                                                                        connection,
                                                                        HspDimensionMemberMapping.class );

         // Rows are applied through update in the order the query returns them, one dimension and
         // member pair at a time.
         if( items != null && items.size() > 0 )
         {
            for( int m = 0; m < items.size(); m++ )
            {

               HspDimensionMemberMapping dmMap = items
                        .elementAt( m );
               MRU.update( dmMap.dimId, dmMap.memberId );
            }
         }
      }
      catch( Exception e )
      {
         // Any failure in the query or in update makes the method return null rather than
         // throwing, so callers must treat null as a failed read.
         MRU = null;
      }
      finally
      {
         // The connection is released only if one was obtained, and the finally block runs on both
         // success and failure.
         if( connection != null )
         {
            hspSQL.releaseConnection( connection );
         }
      }
      return MRU;
   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#saveMRUMembers(com.brinera.planning.sql.HspMRUMembers,
    *      int)
    */
   public void saveMRUMembers( HspMRUMembers newMRU,
                               int sessionId )
   {

      // The user lookup runs outside the try, so failures there propagate, while failures in
      // building or running the action set are caught and the caller gets no signal.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      try
      {

         HspActionSet actionSet = new HspActionSet( hspSQL, user );

         // Code 1 is passed to HspMRUAction.
         actionSet.addAction( new HspMRUAction(), 1,
                              newMRU );

         actionSet.doActions();

      }
      catch( Exception e )
      {
         // do nothing
      }

   }

   /**
    * Convert from int id to String.
    * <p>
    *
    * @param id
    *           - Id to convert.
    * @return String.
    */
   private String idToString( int id )
   {

      // Ids of zero or below become null instead of text: 42 gives "42", while 0 and -5 both give
      // null.
      if( id <= 0 )
      {
         return null;
      }

      return Integer.toString( id );

   }

   /**
    * Set values for the default user settings.
    * <p>
    *
    * @param userPref
    *           The user preferences.
    * @return HspPrefs after setting the values.
    */
   private HspPrefs setValuesForDefaultSettings( HspPrefs userPref )
   {
      // Each field is filled on its own: an int field holding -1, a language or country code equal
      // to "-1", or a field whose is...DefaultSet or isDateFormatDefault check is true takes the
      // value from the defaults row. A user with thousands separator -1 and decimal separator 2
      // gets the default thousands separator and keeps 2.
      HspPrefs defaultPrefs = internalGetDefaultPrefs();

      if( userPref == null )
         return null;

      // The setters below act on the object returned by cloneForUpdate, and that object is what
      // the method returns.
      userPref = (HspPrefs)userPref.cloneForUpdate();

      // The marker is read through the int form, while the default is copied through its boolean
      // getter.
      if( userPref.getEmailEnabledAsInt() == -1 )
      {
         userPref.setEmailEnabled( defaultPrefs.isEmailEnabled() );
      }
      if( userPref.getPmNotification() == -1 )
      {
         userPref.setPmNotification( defaultPrefs.isPMNotificationEnable() );
      }
      if( userPref.getEnableMRUAsInt() == -1 )
      {
         userPref.setEnableMRU( defaultPrefs.getEnableMRUAsInt() );
      }
      // These fields signal that they inherit the default through boolean checks on the user
      // object instead of a -1 value.
      if( userPref.isCCAppOwnerDefaultSet() )
      {
         userPref.setCCAppOwner( defaultPrefs.getCCAppOwner() );
      }
      if( userPref.isNotifyJobStatusChangeDefaultSet() )
      {
         userPref.setNotifyJobStatusChange( defaultPrefs
                  .getNotifyJobStatusChange() );

      }
      if( userPref.isShowNotStartedDefaultSet() )
      {
         userPref.setShowNotStarted( defaultPrefs.getShowNotStarted() );
      }

      if( userPref.isShowPUAliasDefaultSet() )
      {
         userPref.setShowPUAlias( defaultPrefs.getShowPUAlias() );
      }

      // The codes are strings, so the text "-1" marks inheritance; a null code is kept as null.
      if( userPref.getLanguageCode() != null &&
               "-1".equals( userPref.getLanguageCode() ) )
      {
         userPref.setLangCode( defaultPrefs.getLanguageCode() );
      }
      if( userPref.getCountryCode() != null &&
               "-1".equals( userPref.getCountryCode() ) )
      {
         userPref.setCountryCode( defaultPrefs.getCountryCode() );
      }

      // Numeric display and paging settings below all use -1 as the marker for inheriting the
      // default.
      if( userPref.getEmailOptions() == -1 )
      {
         userPref.setEmailOptions( defaultPrefs.getEmailOptions() );
      }
      if( userPref.getThousandsSeparator() == -1 )
      {
         userPref.setThousandsSeparator( defaultPrefs
                  .getThousandsSeparator() );
      }
      if( userPref.getDecimalSeparator() == -1 )
      {
         userPref.setDecimalSeparator( defaultPrefs.getDecimalSeparator() );
      }
      if( userPref.getNegativeColor() == -1 )
      {
         userPref.setNegativeColor( defaultPrefs.getNegativeColor() );
      }
      if( userPref.getNegativeStyle() == -1 )
      {
         userPref.setNegativeStyle( defaultPrefs.getNegativeStyle() );
      }
      if( userPref.getThousandsSeparator() == -1 )
      {
         userPref.setThousandsSeparator( defaultPrefs
                  .getThousandsSeparator() );
      }

      if( userPref.getPmOptions() == -1 )
      {
         userPref.setPmOptions( defaultPrefs.getPmOptions() );
      }
      if( userPref.getAliastblId() == -1 )
      {
         userPref.setAliastblId( defaultPrefs.getAliastblId() );
      }

      if( userPref.getFormWarning() == -1 )
      {
         userPref.setFormWarning( defaultPrefs.getFormWarning() );
      }

      if( userPref.getPageSize() == -1 )
      {
         userPref.setPageSize( defaultPrefs.getPageSize() );
      }
      if( userPref.getPageSearch() == -1 )
      {
         userPref.setPageSearch( defaultPrefs.getPageSearch() );
      }
      // The date format uses its own isDateFormatDefault check rather than a -1 comparison.
      if( userPref.isDateFormatDefault() )
      {
         userPref.setDateFormat( defaultPrefs.getDateFormat() );
      }
      if( userPref.getPageDisplay() == -1 )
      {
         userPref.setPageDisplay( defaultPrefs.getPageDisplay() );
      }
      if( userPref.getEnableMruScreen() == -1 )
      {
         userPref.setEnableMruScreen( defaultPrefs.getEnableMruScreen() );
      }

      return userPref;

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#invalidateUnusedCache()
    */
   public synchronized void invalidateUnusedCache( )
   {
      // Only the prefs cache is asked to drop unused entries; the links, display property and
      // announcement caches are left as they are.
      prefsCache.invalidateUnusedCache();
   }

   /**
    * @see com.brinera.planning.event.HspChangeEventListener#changeEventOccured(HspChangeEvent)
    */
   public synchronized void changeEventOccured( HspChangeEvent hspChangeEvent )
   {

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#unRegisterApplicationInEieServer(java.lang.String,
    *      int)
    */
   public boolean unRegisterApplicationInEieServer( String application,
                                                    int sessionId )
                                                                   throws Exception
   {
      // A null application is rejected with IllegalArgumentException before the session is
      // verified or the hub contacted.
      logger.entering( application,
                       sessionId );

      if( application == null )
      {

         throw new IllegalArgumentException( "Invalid parameters are passed to unRegister planning in EIE" );
      }

      // Only user type 0 passes this check; any other type gets an HspRuntimeException with the
      // MSG_NOT_A_ADMIN_USER key, as in every hub method below.
      hspStateMgr.verify( sessionId );
      int userType = hspSecDB.getUserType( hspStateMgr.getUserId( sessionId ) );
      if( userType != 0 )
         throw new HspRuntimeException( "MSG_NOT_A_ADMIN_USER" );

      // An empty token means the session has no single sign-on token, so the hub cannot be logged
      // into and the call stops here.
      String sSSOToken = hspJS.GetToken( sessionId );
      if( sSSOToken.length() == 0 )
      {
         logger.fine( "Token is unavalable, you must login via CSS in order to use SSO" );
         throw new HspRuntimeException( "MSG_EHSP_CSS_IS_NOT_USED" );
      }
      HspHub hspHub = new HspHub();

      logger.fine( "UnRegistering Application from Shared Services: {0}",
                   application );
      try
      {
         // The hub is logged into and called only when getEieServer() returns a value; otherwise
         // the method still returns true without contacting the hub.
         HspSystemCfg systemCfg = hspJS.getSystemCfg();

         if( systemCfg.getEieServer() != null )
         {
            hspHub.login( sSSOToken );
            hspHub.unRegisterAppWithCMS( application );
         }
      }
      catch( Throwable t )
      {
         // Any Throwable, errors included, is logged with the application name and rethrown
         // wrapped in an HspRuntimeException.
         logger.info( "HSP-21002",
                      t,
                      new Object[] { application } );
         throw new HspRuntimeException( "MSG_CANT_UNREGISTER_APP_WITH_HUB", t );
      }

      logger.exiting();
      return true;

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#registerPlanningInEieServer(java.lang.String,
    *      java.lang.String, java.lang.String, java.lang.String, int)
    */
   public boolean registerPlanningInEieServer( String Product,
                                               String Version,
                                               String Project,
                                               String planningBaseURL,
                                               int sessionId )
                                                             throws Exception
   {

      // Follows the same admin and token checks as unregistration, then gathers plan types and the
      // OLAP server before registering.
      logger.entering( Product,
                       Version,
                       Project,
                       planningBaseURL,
                       sessionId );

      hspStateMgr.verify( sessionId );
      int userType = hspSecDB.getUserType( hspStateMgr.getUserId( sessionId ) );
      if( userType != 0 )
         throw new HspRuntimeException( "MSG_NOT_A_ADMIN_USER" );

      String sSSOToken = hspJS.GetToken( sessionId );
      if( sSSOToken.length() == 0 )
      {
         logger.fine( "Token is unavalable, you must login via CSS in order to use SSO" );
         throw new HspRuntimeException( "MSG_EHSP_CSS_IS_NOT_USED" );
      }
      HspHub hspHub = new HspHub();

      logger.fine( "Registering Product: {0}; Project: {1}; SharedServiceURL: {2}",
                   Product,
                   Project,
                   RegistryManager.getEIEServerURL() );

      try
      {
         // Plan type names are the cube names in the order the cube list gives them; a null cube
         // list passes null names to the hub.
         List<HspCube> cubes = hspJS.getDEDB( sessionId ).getCubes( sessionId );
         List<String> planTypeNames = null;
         if( cubes != null )
         {
            planTypeNames = new ArrayList<String>( cubes.size() );
            Iterator<HspCube> it = cubes.iterator();
            while( it.hasNext() )
            {
               HspCube cube = it.next();
               String cubeName = cube.getCubeName();
               planTypeNames.add( cubeName );
            }
         }
         // A value of "localhost" in any case is replaced with the machine's host name; any other
         // value is trimmed, so " srv1 " becomes "srv1".
         String olapServerName = hspJS.getAppProperty( "OLAP_SERVER" );
         if( olapServerName.equalsIgnoreCase( "localhost" ) )
         {
            olapServerName = HspUtils.getLocalHostName();
         }
         else
         {
            olapServerName = olapServerName.trim();
         }
         String cluster = hspJS.getClusterName();
         // Login must precede registerAppWithCMS on the same hub object.
         hspHub.login( sSSOToken );

         hspHub.registerAppWithCMS( Project, cluster, planningBaseURL,
                                    planTypeNames, olapServerName );

      }
      catch( Throwable t )
      {
         logger.info( "HSP-21000",
                      t,
                      new Object[] { Project } );
         throw new HspRuntimeException( "MSG_CANT_REGISTER_APP_WITH_HUB", t );
      }

      // True is returned only after registration has completed; every failure path throws instead.
      logger.exiting( true );
      return true;

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getAliasTableId(int)
    */
   public int getAliasTableId( int sessionId )
   {
      // Merged user prefs are tried first, then the default row; the literal 14 is returned only
      // when both lookups give null.
      HspPrefs prefs = getPrefs( sessionId );

      if( prefs == null )
         prefs = getDefaultPrefs( sessionId );
      return ( prefs != null ) ? prefs.getAliastblId() : 14;

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#addApplicationToExistingProject(java.lang.String,
    *      java.lang.String, boolean, int)
    */
   public void addApplicationToExistingProject( String appName,
                                                String projectName,
                                                boolean projectExists,
                                                int sessionId )
                                                              throws Exception
   {
      // Uses the same admin and token checks as the registration methods, then passes
      // projectExists through to the hub unchanged.
      logger.entering( appName,
                       projectName,
                       projectExists,
                       sessionId );

      hspStateMgr.verify( sessionId );
      int userType = hspSecDB.getUserType( hspStateMgr.getUserId( sessionId ) );
      if( userType != 0 )
      {
         throw new HspRuntimeException( "MSG_NOT_A_ADMIN_USER" );
      }
      String sSSOToken = hspJS.GetToken( sessionId );
      if( sSSOToken.length() == 0 )
      {
         logger.fine( "Token is unavailable, you must login via CSS in order to use SSO" );
         throw new HspRuntimeException( "MSG_EHSP_CSS_IS_NOT_USED" );
      }
      HspHub hspHub = new HspHub();
      try
      {

         hspHub.login( sSSOToken );

         hspHub
                  .addApplicationToExistingProject( appName, projectName,
                                                    projectExists );
      }
      catch( Throwable t )
      {
         // Failures are logged at fine level, not info as in registration, and rethrown wrapped
         // with their own message key.
         logger.fine( "Failed to add application to Project",
                      t,
                      new Object[] {} );
         throw new HspRuntimeException( "MSG_ERR_ADDING_APPLICATION_TO_PROJECT",
                                        t );
      }
      logger.exiting();

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getProjectsInCMS(int)
    */
   public Collection getProjectsInCMS( int sessionId )
                                                      throws Exception
   {
      // Hub login and getProjects run outside any try, so their exceptions propagate unwrapped;
      // the exit is logged before the project list is fetched.
      logger.entering( sessionId );
      hspStateMgr.verify( sessionId );

      int userType = hspSecDB.getUserType( hspStateMgr.getUserId( sessionId ) );
      if( userType != 0 )
         throw new HspRuntimeException( "MSG_NOT_A_ADMIN_USER" );

      String sSSOToken = hspJS.GetToken( sessionId );
      if( sSSOToken.length() == 0 )
      {
         logger.fine( "Token is unavailable, you must login via CSS in order to use SSO" );
         throw new HspRuntimeException( "MSG_EHSP_CSS_IS_NOT_USED" );
      }
      HspHub hspHub = new HspHub();
      hspHub.login( sSSOToken );
      logger.exiting();
      return hspHub.getProjects();

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getProjectForApplication(java.lang.String,
    *      int)
    */
   public String getProjectForApplication( String appName,
                                           int sessionId )
                                                         throws Exception
   {
      // Same checks and sequence as getProjectsInCMS, returning the hub's answer for the named
      // application.
      logger.entering( appName,
                       sessionId );
      hspStateMgr.verify( sessionId );
      int userType = hspSecDB.getUserType( hspStateMgr.getUserId( sessionId ) );
      if( userType != 0 )
         throw new HspRuntimeException( "MSG_NOT_A_ADMIN_USER" );

      String sSSOToken = hspJS.GetToken( sessionId );
      if( sSSOToken.length() == 0 )
      {
         logger.fine( "Token is unavailable, you must login via CSS in order to use SSO" );
         throw new HspRuntimeException( "MSG_EHSP_CSS_IS_NOT_USED" );
      }
      HspHub hspHub = new HspHub();
      hspHub.login( sSSOToken );
      logger.exiting();
      return hspHub.getProjectForApplication( appName );
   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#loggedInToSharedServices(int)
    */
   public boolean loggedInToSharedServices( int sessionId )
                                                           throws Exception
   {
      // Same checks and sequence, returning the hub's own logged-in state after the login call.
      logger.entering( sessionId );
      hspStateMgr.verify( sessionId );
      int userType = hspSecDB.getUserType( hspStateMgr.getUserId( sessionId ) );
      if( userType != 0 )
         throw new HspRuntimeException( "MSG_NOT_A_ADMIN_USER" );
      String sSSOToken = hspJS.GetToken( sessionId );
      if( sSSOToken.length() == 0 )
      {
         logger.fine( "Token is unavailable, you must login via CSS in order to use SSO" );
         throw new HspRuntimeException( "MSG_EHSP_CSS_IS_NOT_USED" );
      }
      HspHub hspHub = new HspHub();
      hspHub.login( sSSOToken );
      logger.exiting();
      return hspHub.loggedInToSharedServices();

   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#registerPlanningInEieServerOnStartup(java.lang.String,
    *      java.lang.String, java.lang.String, java.lang.String,
    *      java.lang.String, int)
    */
   public boolean registerPlanningInEieServerOnStartup( String Product,
                                                        String Version,
                                                        String Project,
                                                        String planningBaseURL,
                                                        String sSSOToken,
                                                        int sessionId )
   {
      // The token is supplied by the caller instead of being read from hspJS, and invalid
      // parameters or a non-admin user are only logged, not rejected.
      logger.entering( Product,
                       Version,
                       Project,
                       planningBaseURL,
                       sessionId );

      if( Product == null || Project == null )
         logger.fine( "Invalid parameters are passed to register planning in EIE" );

      hspStateMgr.verify( sessionId );
      int userType = hspSecDB.getUserType( hspStateMgr.getUserId( sessionId ) );
      if( userType != 0 )
         logger.fine( "Not an Admin user" );

      HspHub hspHub = new HspHub();
      try
      {

         hspHub.login( sSSOToken );
         // An already registered project returns true at once, skipping cube collection,
         // registration and the exit log entry.
         if( hspHub.isAppRegisteredWithCMS( Project ) == true )
         {
            return true;
         }
         else
         {
            logger.fine( "Registering Product: {0}, Project: {1}; SharedServiceURL: {2}",
                         Product,
                         Project,
                         RegistryManager.getEIEServerURL() );

            List<HspCube> cubes = hspJS.getDEDB( sessionId ).getCubes( sessionId );
            List<String> planTypeNames = null;
            if( cubes != null )
            {
               planTypeNames = new ArrayList<String>( cubes.size() );
               Iterator<HspCube> it = cubes.iterator();
               while( it.hasNext() )
               {
                  HspCube cube = it.next();
                  String cubeName = cube.getCubeName();
                  planTypeNames.add( cubeName );
               }
            }
            String olapServerName = hspJS.getAppProperty( "OLAP_SERVER" );
            if( olapServerName.equalsIgnoreCase( "localhost" ) )
            {
               olapServerName = HspUtils.getLocalHostName();
            }
            else
            {
               olapServerName = olapServerName.trim();
            }
            String cluster = hspJS.getClusterName();
            hspHub.registerAppWithCMS( Project, cluster, planningBaseURL,
                                       planTypeNames, olapServerName );
         }
      }
      catch( Throwable t )
      {
         // Any Throwable is logged and turned into false rather than thrown, so the caller gets a
         // boolean answer in every case.
         logger.info( "HSP-21000",
                      t,
                      new Object[] { Project } );
         return false;
      }
      logger.exiting( true );
      return true;
   }

   /**
    * Get HspUser image details.
    * <p>
    *
    * @param userId
    *           The user id.
    * @throws Exception
    * @return HspPrefs The HspUser image details.
    */
   public HspPrefs getUserImage( int userId )
            throws Exception
   {
      // Reads through a one-off JDBCCacheLoader with a user id parameter, so the result is not
      // held in any cache and no session is verified; only the first returned row is used, and no
      // row gives null.
      HspPrefs prefs = null;
      String[] params = new String[]
      { idToString( userId ) };
      Vector<HspPrefs> items = new JDBCCacheLoader<HspPrefs>
      (HspPrefs.class, "SQL_GET_USER_IMAGE_IN_PREFS", params, hspSQL )
               .loadObjects();

      if( items != null && items.size() > 0 )
      {
         prefs = items.firstElement();
      }
      return prefs;
   }

   /**
    * Get Announcement Description
    * <p>
    *
    * @param announcementId
    *           - announcementId
    * @throws Exception
    * @return String - Announcement Description
    */
   public String getAnnouncementContent( int announcementId )
            throws Exception
   {

      // Starts as the empty string, which is returned when no row matches the id.
      Connection connection = null;
      String description = "";

      try
      {
         // The id is turned into text by concatenation, so 0 becomes "0" here, unlike idToString,
         // which would give null.
         String[] params = new String[]
         { announcementId + "" };
         connection = hspSQL.getConnection();
         Vector<HspAnnouncement> items = hspSQL.executeQuery( "SQL_GET_ANNOUNCEMENT_DESCRIPTION",
                                                              params,
                                                              connection,
                                                              HspAnnouncement.class );

         if( items != null && items.size() > 0 )
         {

            description = items.firstElement().getDescription();
         }
      }
      finally
      {
         // Any query failure still releases the connection, then propagates to the caller.
         if( connection != null )
            hspSQL.releaseConnection( connection );
      }

      return description;
   }

   /**
    * Save HspAnnouncement: adds it when it is new, updates it otherwise.
    * <p>
    *
    * @param ann
    *           - HspAnnouncement to save.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#saveAnnouncement(com.brinera.planning.sql.HspAnnouncement,
    *      int)
    */
   public void saveAnnouncement( HspAnnouncement ann,
                                 int sessionId )
            throws Exception
   {
      // An id of -1 marks a new announcement and is added; any other id, such as 17, is treated as
      // existing and updated.
      if( ann.getAnnouncementId() == -1 )
      {
         addAnnotation( ann, sessionId );
      }
      else
      {
         updateAnnotation( ann, sessionId );
      }

   }

   /**
    * Delete HspAnnouncement
    * <p>
    * @param ann
    *           - HspAnnouncement to remove.
    * @param sessionId
    *           The session id.
    * @throws Exception
    * @see com.brinera.planning.db.HspPrefDB#deleteAnnouncement(com.brinera.planning.sql.HspAnnouncement,
    *      int)
    */
   public void deleteAnnouncement( HspAnnouncement ann,
                                   int sessionId )
            throws Exception
   {
      // Delegates to the public deleteAnnotation, which queues code 2.
      deleteAnnotation( ann, sessionId );
   }

   /**
    * @see com.brinera.planning.db.HspPrefDB#getAnnouncements(int)
    */
   public Vector<HspAnnouncement> getAnnouncements( int sessionId )
            throws Exception
   {
      // Returns every cached announcement; the sessionId argument is not used.
      return announcementCache.getUnfilteredCache();
   }

   /**
    * Add HspAnnouncement.
    * <p>
    *
    * @param ann
    *           - HspAnnouncement to add.
    * @param sessionId
    *           The session id.
    * @throws Exception
    */
   private void addAnnotation( HspAnnouncement ann,
                               int sessionId )
            throws Exception
   {
      // Announcements use HspAnnouncementsAction with code 0 here, 1 for update and 2 for delete.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet.addAction( new HspAnnouncementsAction(), 0,
                           ann );

      actionSet.doActions();

   }

   /**
    * Update HspAnnouncement.
    * <p>
    * 
    * @param ann
    *           - HspAnnouncement to update.
    * @param sessionId
    *           The session id.
    * @throws Exception
    */
   private void updateAnnotation( HspAnnouncement ann,
                                  int sessionId )
            throws Exception
   {

      // Code 1, reached from saveAnnouncement when the id is not -1.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet.addAction( new HspAnnouncementsAction(),
                           1, ann );

      actionSet.doActions();

   }

   /**
    * Delete HspAnnouncement.
    * <p>
    *
    * @param ann
    *           - HspAnnouncement to delete.
    * @param sessionId
    *           The session id.
    * @throws Exception
    */
   public void deleteAnnotation( HspAnnouncement ann,
                                 int sessionId )
            throws Exception
   {
      // Code 2; this method is public, and deleteAnnouncement calls it.
      HspUser user = hspSecDB.getUser( hspStateMgr.getUserId( sessionId ) );

      HspActionSet actionSet = new HspActionSet( hspSQL, user );

      actionSet.addAction( new HspAnnouncementsAction(),
                           2, ann );

      actionSet.doActions();

   }

   /**
    * Looks the announcement up by id in the announcement cache; the sessionId argument is not
    * used.
    */
   @Override
   public HspAnnouncement getAnnouncement( int announcementId,
                                           int sessionId )
            throws Exception
   {

      return announcementCache.getObject( announcementId );
   }

}
