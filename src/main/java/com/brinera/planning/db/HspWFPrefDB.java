package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspSetScreen;
import com.brinera.planning.sql.HspViewMapObject;

import java.util.Vector;

/**
 * Workflow preference database interface
 */
public interface HspWFPrefDB extends HspDB {
    
    /**
     * Must run before any cache-backed lookup.
     */
    public void initializeDB(HspJS hspJS, int sessionId);
    
    /**
     * No session id is taken, so this lookup needs no logged-in session.
     */
    public HspViewMapObject getViewMapObject(int userId, int viewId);
    
    /**
     * Verifies the session before reading. The result is a raw Vector.
     */
    public Vector getVMOsForForm(int formId, int sessionId) throws Exception;

    public void addWFUserPref(HspViewMapObject wfpref, int sessionId)
        throws Exception;

    public void updateWFUserPref(HspViewMapObject wfpref, int sessionId) 
        throws Exception;

    
    /**
     * Produces an object ready to be edited for userId, starting from the default for viewId when
     * one exists.
     */
    public HspViewMapObject getViewMapObjectCheckFillInDefaults(int userId, 
                           int viewId) throws Exception;

    /**
     * The default is stored under user id 0.
     */
    public HspViewMapObject getDefaultViewMapObject(int viewId) throws Exception;
    
    public void deleteWFUserPref(HspViewMapObject wfpref, int sessionId)
    throws Exception;

    public void updateDefaultWFUserPref(HspViewMapObject wfpref, int sessionId)
    throws Exception;

    public void addDefaultWFUserPref(HspViewMapObject wfpref, int sessionId)
    throws Exception;

    public void deleteVmo(HspViewMapObject viewMapObject, int sessionId) throws Exception;
    
    /** Add the specified set screen object to the Planning database. */
    public void addSetScreen(HspSetScreen setScreen, int sessionId) throws Exception;

    /** Update the specified set screen object in the Planning database. */
    public void updateSetScreen(HspSetScreen setScreen, int sessionId) throws Exception;

    /** Delete the specified set screen object from the Planning database. */
    public void deleteSetScreen(HspSetScreen setScreen, int sessionId) throws Exception;

    /** Return the HspSetScreen for the specified set screen id.  If not found, returns null. */
    public HspSetScreen getSetScreen(int screenId);
    

    /** Return the cache of HspSetScreen objects. */
    public Vector getSetScreens() throws Exception;

    /**
     * Returns true if the screen identified by screenId is "enabled" (i.e. there
     * is no HspSetScreen object for screenId with isEnabled set to false).  In other
     * words, a set screen is enabled unless explicitly disabled.  It is also valid
     * to explicitly mark a set screen to enabled.
     */
    public boolean isEnabled(int screenId) throws Exception;

}
