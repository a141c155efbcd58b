package com.brinera.planning;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Manager for the main application instances.
 */
public class HspAppInstanceManager {

    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static HspAppInstanceManager instance = null;
    private static Hashtable appTable = new Hashtable();

    private HspAppInstanceManager() {
        // The table is static, so creating the single instance replaces it with an empty one.
        appTable = new Hashtable();
    }

    public static synchronized HspAppInstanceManager getInstance() {
        if (instance == null)
            instance = new HspAppInstanceManager();
        return instance;
    }

    public HyperionPlanningBean getAppInstance(int sessionId, String appViewName,
            String sToken) throws LoginException {

        // A negative session id or a null view name yields null, not an exception.
        if ((sessionId < 0) || (appViewName == null))
            return null;

        HspJSHome jsHome = HspJSHomeImpl.getStaticHome(false);
        // An unknown application name fails here, before any cached bean is looked up or any login
        // is tried.
        if (jsHome.getApplicationEntry(appViewName) == null)
            throw new InvalidApplicationException(appViewName);

        String clusterName = jsHome.getClusterByAppName(appViewName);

        return getAppInstance(sessionId, appViewName, clusterName, sToken);
    }

    public HyperionPlanningBean getAppInstance(int sessionId, String appName,
            String clusterName, String sToken) throws LoginException {

        if ((sessionId < 0) || appName == null)
            return null;

        HyperionPlanningBean planning = null;

        // One bean is cached per application name and session id pair.
        HspStringIntKey key = new HspStringIntKey(appName, sessionId);

        planning = (HyperionPlanningBean) appTable.get(key);
        // A cached bean is reused only while it reports itself valid. Otherwise a new bean is
        // logged in and replaces the entry, unless a valid bean was cached meanwhile.
        if ((planning == null) || !planning.IsValid()) {
            planning = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));
            try {
                planning.Login(sToken, appName, clusterName);
                synchronized (appTable) {
                    HyperionPlanningBean cached = (HyperionPlanningBean) appTable.get(key);
                    if ((cached != null) && (cached != planning) && cached.IsValid()) {
                        planning.LogOff();
                        planning = cached;
                    } else {
                        appTable.put(key, planning);
                    }
                }
            } catch (InvalidApplicationException e) {
                // An invalid application keeps its own exception type. Any other login failure
                // becomes LoginException, and nothing is cached.
                throw e;
            } catch (Exception e) {
                throw new LoginException(null);
            }
        }
        return planning;
    }

    public void releaseApplication(int sessionId, String appName) {

        // Only positive session ids are released here.
        if (sessionId <= 0 || appName == null)
            return;

        HspStringIntKey key = new HspStringIntKey(appName, sessionId);

        // The entry stays in the table after LogOff. Only the releaseAll methods remove entries.
        synchronized (appTable) {
            HyperionPlanningBean planning = (HyperionPlanningBean) appTable.get(key);
            if (planning != null && planning.IsValid()) {
                planning.LogOff();
            }
        }
    }

    /**
     * This releases all applications of the given session.
     */
    public void releaseAll(int sessionId) {
        synchronized (appTable) {
            Enumeration keys = appTable.keys();
            while (keys.hasMoreElements()) {
                HspStringIntKey key = (HspStringIntKey) keys.nextElement();
                // release the application if the session id matches
                if (key.getIntVal() == sessionId) {
                    // remove from table so that we don't get further references
                    HyperionPlanningBean planning = (HyperionPlanningBean) appTable.remove(key);
                    if (planning != null && planning.IsValid()) {
                        planning.LogOff();
                    }
                }
            }
        }
    }

    /**
     * This releases all applications for all sessions.
     */
    public void releaseAll() {
        synchronized (appTable) {
            Enumeration keys = appTable.keys();
            while (keys.hasMoreElements()) {
                HspStringIntKey key = (HspStringIntKey) keys.nextElement();
                // release the application
                // remove entry from table so that we don't get further references
                HyperionPlanningBean planning = (HyperionPlanningBean) appTable.remove(key);
                if (planning != null && planning.IsValid()) {
                    planning.LogOff();
                }
            }
        }
    }

}
