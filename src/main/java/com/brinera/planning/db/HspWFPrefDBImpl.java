/*
 * Holds workflow view-map preferences and set-screen records in two HspUpdateableCaches loaded by
 * named JDBC queries, and sends each add, update and delete through a new HspActionSet built for
 * the session's user. initializeDB must run before the other methods: it stores HspJS and the
 * security DB, builds both caches, and registers one change-event handler per object class, each
 * handed its matching cache. Reads go straight to the caches through key definitions: user id plus
 * view id, form id, or set-screen id. A view-map entry whose user id is 0 acts as the default for
 * its view.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSetScreen;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspViewMapObject;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspDefaultWFPrefAction;
import com.brinera.planning.sql.actions.HspSetScreenAction;
import com.brinera.planning.sql.actions.HspWFPrefAction;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.SetScreenIdKeyDef;
import com.brinera.planning.sql.keydef.ViewMapFormIdKeyDef;
import com.brinera.planning.sql.keydef.ViewMapUserIdViewIdKeyDef;

import java.util.Vector;

public class HspWFPrefDBImpl implements HspWFPrefDB {

   /* Instance variables */
    private HspJS hspJS;
    /**
     * Used in write methods to map a session id to a user id, and in getVMOsForForm to verify the
     * session.
     */
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;
    /**
     * Set in initializeDB; passed to both cache constructors and used to load the acting user for
     * each write.
     */
    private HspSecDB hspSecDB;
    
    /**
     * Indexes one set of view-map objects two ways: by (user id, view id) and by form id.
     */
    private HspUpdateableCache viewMapCache;
    private HspUpdateableCache setScreenCache;

    /**
     * These shared key-definition constants must be the same instances used both when building the
     * caches and when looking objects up.
     */
    private ViewMapUserIdViewIdKeyDef viewMapKeyDef = ViewMapUserIdViewIdKeyDef.VIEW_MAP_USER_ID_VIEW_ID_KEY;
    private ViewMapFormIdKeyDef viewMapFormIdKeyDef = ViewMapFormIdKeyDef.VIEW_MAP_FORM_ID_KEY;
    private SetScreenIdKeyDef setScreenIdKeyDef = SetScreenIdKeyDef.SET_SCREEN_ID_KEY;
    
    /**
     * Create an instance of the DB object with state manager and SQL objects as inputs.
     * 
     * @param hspStateMgr
     * @param hspSQL
     */
    public HspWFPrefDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL) { 
        // Only stores collaborators; the caches stay unset until initializeDB runs.
        this.hspStateMgr = hspStateMgr;
        this.hspSQL = hspSQL;
    }
 
    public synchronized void initializeDB(HspJS hspJS, int sessionId) {
        this.hspJS = hspJS;
        this.hspSecDB = hspJS.getSecDB(sessionId);
        // Runs after hspSecDB is assigned, because both cache constructors receive it.
        initCache();
        if (hspJS != null) {
            HspChangeEventNotifier notifier =
                hspJS.getChangeEventNotifier(sessionId);
            // When no notifier is returned, no listeners are registered.
            if (notifier != null) {
                notifier.addChangeEventListener(new HspUCChangeEventHandler(viewMapCache, HspViewMapObject.class),
                                                HspViewMapObject.class);
                notifier.addChangeEventListener(new HspUCChangeEventHandler(setScreenCache, HspSetScreen.class),
                                                HspSetScreen.class);
            }
        }
    }
    
    private synchronized void initCache() {
        // Both key definitions are passed here, which is what allows getViewMapObject and
        // getVMOsForForm to query the same cache.
        viewMapCache = new HspUpdateableCache(new JDBCCacheLoader(HspViewMapObject.class,  
                                                "SQL_GET_VIEW_MAP_OBJECTS",  
                                                hspSQL),
                                   hspSecDB,
                                   new CachedObjectKeyDef[] 
                                       {viewMapKeyDef, viewMapFormIdKeyDef});

        setScreenCache = new HspUpdateableCache(new JDBCCacheLoader(HspSetScreen.class,  
                "SQL_GET_SET_SCREENS",  
                hspSQL),
   hspSecDB,
   new CachedObjectKeyDef[] 
       {setScreenIdKeyDef});

    }
    
    
    /**
     * Callers such as deleteVmo treat a null result as "no entry".
     */
    public HspViewMapObject getViewMapObject(int userId, int viewId) {
        return ((HspViewMapObject)viewMapCache.getObject(viewMapKeyDef, 
                    viewMapKeyDef.createKeyFromUserIdViewId(userId, viewId)));
    }
    
    public Vector getVMOsForForm(int formId, int sessionId) throws Exception {
        // Verifies the session before reading; the user/view lookup above does not.
        hspStateMgr.verify(sessionId);
        return viewMapCache.getObjects(viewMapFormIdKeyDef,
                             viewMapFormIdKeyDef.createKeyFromFormId(formId));
    }

    public HspViewMapObject getViewMapObjectCheckFillInDefaults(int userId, int viewId) 
    throws Exception {
        HspViewMapObject vmo = null;
        // For example, with userId 7 and viewId 12, this looks up (0, 12). If that entry is found,
        // the result of cloneForUpdate gets user 7. If not, a new object gets view 12 and user 7.
        // The cached default is never the object that receives setUserId.
        vmo= getDefaultViewMapObject(viewId);
        if (vmo == null) { 
            vmo = new HspViewMapObject();
            vmo.setViewId(viewId);
        } else {
            vmo = (HspViewMapObject) vmo.cloneForUpdate();
        }
        vmo.setUserId(userId);
        return vmo;
    }

    public HspViewMapObject getDefaultViewMapObject(int viewId) 
    throws Exception {
        // User id 0 marks the default entry for a view.
        return  getViewMapObject(0, viewId);
    }


    public void addWFUserPref(HspViewMapObject wfpref, int sessionId) throws Exception {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);
        // Across the three action types in this class, the add methods pass 0, the update methods
        // pass 1 and the delete methods pass 2 as the action code.
        as.addAction(new HspWFPrefAction(), 0, wfpref);
        as.doActions();
    }

    public void updateWFUserPref(HspViewMapObject wfpref, int sessionId) throws Exception {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);
        as.addAction(new HspWFPrefAction(), 1, wfpref);
        as.doActions();
   }


    public void deleteWFUserPref(HspViewMapObject wfpref, int sessionId) throws Exception {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);
        as.addAction(new HspWFPrefAction(), 2, wfpref);
        as.doActions();        
}


    /**
     * Not declared on HspWFPrefDB; deleteVmo calls it for default entries.
     */
    public void deleteDefaultWFUserPref(HspViewMapObject wfpref, int sessionId) throws Exception {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);
        as.addAction(new HspDefaultWFPrefAction(), 2, wfpref);
        as.doActions();        
}

    public void updateDefaultWFUserPref(HspViewMapObject wfpref, int sessionId) throws Exception {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);
        as.addAction(new HspDefaultWFPrefAction(), 1, wfpref);
        as.doActions();
   }
    
    public void addDefaultWFUserPref(HspViewMapObject wfpref, int sessionId) throws Exception {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);
        as.addAction(new HspDefaultWFPrefAction(), 0, wfpref);
        as.doActions();
    }
    
    /**
     * Only the user and view ids of the argument are used. The entry currently in the cache is
     * what gets deleted, through the default action when userId is 0 and through the user action
     * otherwise. If nothing is cached for that pair, nothing happens.
     */
    public void deleteVmo(HspViewMapObject viewMapObject, int sessionId) throws Exception {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);        
        int userId = viewMapObject.getUserId();
        
        if (userId == 0) {        
            HspViewMapObject vmo = getViewMapObject(userId,viewMapObject.getViewId());
            if (vmo != null) {
                deleteDefaultWFUserPref(vmo, sessionId);    
            }            
        } else {
            HspViewMapObject vmo = getViewMapObject(userId,viewMapObject.getViewId());
            if (vmo != null) {
                deleteWFUserPref(vmo, sessionId);
            }
        }

    }

    /**
     * Validation runs before the user lookup, so a null or bad rule type throws RuntimeException
     * before any action is built.
     */
    public void addSetScreen(HspSetScreen setScreen, int sessionId) throws Exception {
        // Validate
        validateSetScreen(setScreen);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);
        as.addAction(new HspSetScreenAction(), 0, setScreen);
        as.doActions();
    }

    public void updateSetScreen(HspSetScreen setScreen, int sessionId) throws Exception {
        // Validate
        validateSetScreen(setScreen);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);
        as.addAction(new HspSetScreenAction(), 1, setScreen);
        as.doActions();        
    }

    public void deleteSetScreen(HspSetScreen setScreen, int sessionId) throws Exception {
        // Validate
        validateSetScreen(setScreen);
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet as = new HspActionSet(hspSQL, user);
        as.addAction(new HspSetScreenAction(), 2, setScreen);
        as.doActions();        
    }

    private void validateSetScreen(HspSetScreen setScreen) throws RuntimeException {
        if (setScreen == null)  {
            throw new RuntimeException("setScreen argument was null.");
        }

        // Accepts only rule types 0 to 3 and 16. A value of 5, for example, throws "Invalid Custom
        // Rule Type: 5".
        switch (setScreen.getCustomRuleType()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
                break;
            default:
                throw new RuntimeException("Invalid Custom Rule Type: " + setScreen.getCustomRuleType());
        }
    }
    public HspSetScreen getSetScreen(int screenId) {
        return (HspSetScreen)setScreenCache.getObject(setScreenIdKeyDef,
                setScreenIdKeyDef.createKeyFromSetScreenId(screenId));
    }
    
    public Vector getSetScreens() throws Exception {
        // Returns the cache's whole unfiltered contents, not a subset keyed by id.
        return setScreenCache.getUnfilteredCache();
    }
    
    /**
     * No stored record means enabled: screen 40 with no entry returns true, and an entry whose
     * isEnabled is false returns false.
     */
    public boolean isEnabled(int screenId) throws Exception {
        HspSetScreen setScreen = getSetScreen(screenId);
        if (setScreen == null) {
            return true;
        } else {
            return setScreen.isEnabled();
        }
    }
    
    public synchronized void invalidateUnusedCache() {
        // Only the view-map cache is told to drop unused entries; the set-screen cache is left as
        // is.
        viewMapCache.invalidateUnusedCache();
    }

    /**
     * Empty body; the only change-event handling this class sets up is the pair of listeners
     * registered in initializeDB.
     */
    public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
    }


}
