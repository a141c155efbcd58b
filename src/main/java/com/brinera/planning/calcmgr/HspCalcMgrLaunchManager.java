package com.brinera.planning.calcmgr;

import com.brinera.planning.LoginException;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncher;
import com.brinera.planning.calcmgr.launcher.HspCalcMgrLauncherImpl;
import com.brinera.planning.calcmgr.launcher.HspCalcMgrOfflineLauncherImpl;
import com.brinera.planning.calcmgr.launcher.HspCalcMgrRemoteLauncherImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <code>HspCalcMgrLaunchManager.java</code>  class is responsible for providing the <code>HspCalcMgrLauncher</code> that launches a rule
 * 
 */
public class HspCalcMgrLaunchManager {
	
	/**
	 * <code>brName</code> name of the Business Rule Being Launched
	 */
    private final static InheritableThreadLocal<String> brName = new InheritableThreadLocal<String>() { 
    	// Inheritable, so threads started by the launching thread see the same rule name.
    	protected String initialValue()
    	{
    	    return null;
    	}
    };
    
    /**
     * Returns the holder itself, letting callers read, set or remove the value directly.
     */
    public static InheritableThreadLocal<String> getBRName() {
    	return brName;
    }
    
    public static void setBRName(String name) {
    	brName.set(name);
    }
    
    /**
	 * <code>brSynchronousMode</code> Business Rule LaunchIn SynchronousMode
	 */
    private final static InheritableThreadLocal<Boolean> brSynchronousMode = new InheritableThreadLocal<Boolean>() { 
    	// Rules run asynchronously unless a caller sets this for its thread.
    	protected Boolean initialValue()
    	{
    	    return Boolean.FALSE;
    	}
    };
    
    public static Boolean isBRRunningInSynchronousMode() {
    	return brSynchronousMode.get();
    }
    
    public static void setBRRunningInSynchronousMode(Boolean mode) {
    	brSynchronousMode.set(mode);
    }
    
    /**
	 * <code>brStopOnThresholdExcp</code> Business Rule's Stop On Threshold Exception Mode
	 */
    private final static InheritableThreadLocal<Boolean> brStopOnThresholdExcp = new InheritableThreadLocal<Boolean>() { 
    	// Stops on threshold exceptions by default.
    	protected Boolean initialValue()
    	{
    	    return Boolean.TRUE;
    	}
    };
    
    public static Boolean isBRRStopOnThresholdExcp() {
    	return brStopOnThresholdExcp.get();
    }
    
    public static void setBRStopOnThresholdExcp(Boolean mode) {
    	brStopOnThresholdExcp.set(mode);
    }

    private static HspCalcMgrLaunchManager instance = null;
    /**
     * Maps a session ID to a table of launchers; it is also the lock held while those launchers
     * are released.
     */
    private static Hashtable sessionMap = new Hashtable();

    private HspCalcMgrLaunchManager() {
        // Replaces the map when the single instance is first built, dropping anything stored
        // before.
        sessionMap = new Hashtable();
    }

    public static synchronized HspCalcMgrLaunchManager getInstance() {
        if (instance == null) {
            instance = new HspCalcMgrLaunchManager();
        }
        return instance;
    }

    
    /**
     * Gets the <code>HspCalcMgrLauncher</code> that will launch the <code>HspCalcMgrRule</code>
     * <ul>
     * <li><code>HspCalcMgrOfflineLauncherImpl</code> if launched in Disconnected Mode</li>
     * <li><code>HspCalcMgrRemoteLauncherImpl</code> if the rule belongs to another application</li>
     * <li><code>HspCalcMgrLauncherImpl</code> if the rule belongs to the current application</li>
     * </ul>
     * @param calcMgrKey
     * @param appName
     * @return HspCalcMgrLauncher 
     * @throws LoginException
     */
    public HspCalcMgrLauncher getCalcMgrLauncher(HspCalcMgrKey calcMgrKey, String appName) throws LoginException {
        HspCalcMgrLauncher launcher = getLauncher(calcMgrKey, appName);
        return launcher;
    }

    private HspCalcMgrLauncher getLauncher(HspCalcMgrKey calcMgrKey, String appName)
            throws LoginException {
        HspCalcMgrLauncher launcher;
        // Offline mode wins over application matching; the name match ignores case, and the local
        // launcher gets no application name.
        if(!HspCalcMgrCacheManager.isOffline()){
             if (calcMgrKey.getApplication().equalsIgnoreCase(appName)) {
                 launcher = new HspCalcMgrLauncherImpl(calcMgrKey, null);
             } else {
                 launcher = new HspCalcMgrRemoteLauncherImpl(calcMgrKey, appName);
             }
         } else {
            launcher = new HspCalcMgrOfflineLauncherImpl(calcMgrKey, appName);
         }
        return launcher;
    }

    public void releaseConnections(int currSessionId) {
        // log off and remove all the connections found in session map for a particular session. Means the user has logged out.
        synchronized (sessionMap) {
            // A session with no entry only triggers the removal; null launchers are skipped, and
            // the entry is removed after all others are logged off.
            Hashtable calcMgrExecutionMap = (Hashtable) sessionMap.get(new Integer(currSessionId));
            if (calcMgrExecutionMap != null) {
                Enumeration executionEnum = calcMgrExecutionMap.elements();
                while (executionEnum.hasMoreElements()) {
                    HspCalcMgrLauncher launcher = (HspCalcMgrLauncher)executionEnum.nextElement();
                    if (launcher != null){
                    	launcher.logOff(currSessionId);
                    }
                }
            }
            sessionMap.remove(new Integer(currSessionId));
        }
    }
}
