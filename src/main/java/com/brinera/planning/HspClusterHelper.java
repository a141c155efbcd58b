package com.brinera.planning;

import com.brinera.hit.registry.Component;
import com.brinera.interop.lib.CMSClient;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.xml.HspAppInstanceXMLUpdater;

import java.util.List;
import java.util.Vector;

/**
 * Cluster helper class.
 */

public class HspClusterHelper {
  
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
  	
	public HspClusterHelper() {}

	/**
	 * Activates cluster.
	 * @param jsHome The installation instance home.
	 * @param cluster The Cluster instance that is to be activated or null.
	 */
	public static void activateCluster(HspJSHome jsHome, HspCluster cluster) {
		// A null cluster and the default cluster are handled alike: the active pointer is removed,
		// and only if one is set. Any other cluster becomes active together with its application
		// list.
		if (cluster != null) {
		    logger.finer("HspClusterHelper.activateCluster - {0}", cluster.getName());
			if (!cluster.isDefaultCluster()) {
                setActiveCluster(jsHome, cluster);
			} else {
				//is default cluster, clear the active pointer on the physical web app(s).
				if (RegistryManager.hasActivatedCluster()) {
    				removeActiveCluster();
    			}	
			}
		} 
		else { //in case cluster info removed.
			if (RegistryManager.hasActivatedCluster()) {
				removeActiveCluster();
			}
		}		
	}
	
	public static void updateAppsList4Cluster(HspJSHome jsHome, HspCluster cluster) {
	}
	
	/**
	 * Is this cluster active as anywhere?
	 * @param cluster The cluster.
	 * @return True if cluster is active. False otherwise.
	 */
	public static boolean isActiveClusterAnywhere(HspJSHome jsHome, HspCluster cluster) {
		// cluster must be non-null, since it is dereferenced for each web app that has an active
		// cluster. Returns at the first match.
		List phyApps = RegistryManager.lookupPhysicalWebApps();
		if (phyApps != null) {
		    Component phyApp = null;
			for (int i=0; i<phyApps.size(); i++) {
			    phyApp = (Component) phyApps.get(i);
				if (RegistryManager.hasActivatedCluster(phyApp)) {
					if (cluster.getComponent().equals(
					        RegistryManager.getActivatedCluster(phyApp))) {
						return true;
					}
				}
			}
		}
		return false;
	}	

	/**
	 * Gets host list as string for the cluster is in use.
	 * @param cluster The cluster.
	 * @return String of host list.
	 */
	public static String getHostListAsString4ClusterInUseAsActiveCluster(HspJSHome jsHome, HspCluster cluster) {
		// Host names are comma-joined with one entry per matching web app, so a host may repeat.
		// Returns "" when none match.
		StringBuffer sBuff = new StringBuffer();
		List phyApps = RegistryManager.lookupPhysicalWebApps();
		if (phyApps != null) {
		    Component phyApp = null;
			for (int i=0; i<phyApps.size(); i++) {
			    phyApp = (Component) phyApps.get(i);
				if (RegistryManager.hasActivatedCluster(phyApp)) {
					if (cluster.getComponent().equals(
					        RegistryManager.getActivatedCluster(phyApp))) {
						if (sBuff.length()>0) sBuff.append(",");
						sBuff.append(phyApp.getHost().getHostName());
					}
				}
			}
		}
		return sBuff.toString();
	}

    /**
     * Checks only the current web app, unlike isActiveClusterAnywhere.
     */
    public static boolean isActiveClusterOnCurrent(HspJSHome jsHome, HspCluster cluster) {
	    if (RegistryManager.hasActivatedCluster()) {
            if (cluster.getComponent().equals(
                RegistryManager.lookupActivatedCluster())) {
            
                return true;
            }
        }
        return false;
	}
	
	private static void setActiveCluster(HspJSHome jsHome,
	        HspCluster activeCluster) {
		logger.finer("activeCluster - {0}", activeCluster.getName());
		// The list is recomputed from jsHome on each activation and passed as one comma-separated
		// string.
		String appsListStr = getAppsListAsString4Cluster(jsHome, activeCluster.getClusterId());
		logger.finer("appsListStr - {0}", appsListStr);
		RegistryManager.setActiveCluster(activeCluster.getComponent(),
		    appsListStr);
	}
	
	private static void removeActiveCluster() {
		RegistryManager.removeActiveCluster();
	}	

    private static String getAppsListAsString4Cluster(HspJSHome jsHome, int clusterId) {
        Vector apps = jsHome.getApplicationsForCluster(clusterId);
        return getAppsNameString(apps);     
    }

	/**
	 * A null Vector yields "". Otherwise names are joined by commas; for example, three apps give
	 * "A,B,C".
	 */
	private static String getAppsNameString(Vector apps) {
		StringBuffer sBuff = new StringBuffer();
		if (apps != null) {
			HspApplicationEntry app = null;
            for (int i=0; i<apps.size(); i++) {
				app = (HspApplicationEntry) apps.get(i);
				if (i>0) sBuff.append(",");
				sBuff.append(app.getName());
			}
		}
		return sBuff.toString();		
	}
	
    /**
     * Updates 'cluster' info in AppInstance XML file for the app during clustering function.
     * @param cmsClient The CMSClient instance. 
     * @param app The target application name. 
     * @param cluster The cluster name or null.
     */
    public static void updateClusterInAppInstanceFile(CMSClient cmsClient, String app, String cluster) {        
        // Checked before the XML update so nothing is written without a client. cluster may be
        // null.
        if (cmsClient == null) {
            throw new HspRuntimeException("MSG_ERROR_INVALID_CMSCLIENT");
        }
        HspAppInstanceXMLUpdater.update4Cluster(cmsClient, app, cluster);
    }

    /**
     * Has any LWA mapped to this cluster?
     * @param The cluster instance.
     * @return true if has any associated LWA; return false otherwise.
     */
    public static boolean hasAssociatedPhysicalWebApps(HspCluster cluster) {
        return RegistryManager.hasAssociatedPhysicalWebApps(cluster.getComponent());
    }
    
    /**
     * Gets host list as string for apps in this cluster.
     * @param cluster The cluster.
     * @return String of host list.
     */
    public static String getHostListAsString4ClusterAssociatedPhysicalWebApps(HspJSHome jsHome, HspCluster cluster) {
        StringBuffer sBuff = new StringBuffer();
        List phyApps = RegistryManager.getAssociatedPhysicalWebApps(cluster.getComponent());
        if (phyApps != null) {
            Component phyApp = null;
            for (int i=0; i<phyApps.size(); i++) {
                phyApp = (Component) phyApps.get(i);
                // One entry per associated web app, so a host may repeat.
                if (i>0) sBuff.append(",");
                sBuff.append(phyApp.getHost().getHostName());
            }
        }
        return sBuff.toString();
    }

    /**
     * Synchronizes Clusters' displayVersion property to the Planning version.
     * Errors are logged and not rethrown.
     */
    public static void syncClustersOnStartup2SetDisplayVersion(HspJSHome jsHome) {

        // A null Planning version skips the whole pass. The first failure ends the pass for the
        // remaining clusters, and the closing message is logged either way.
        try {
            logger.finer("Synchronizing Planning LWA/Cluster(s) displayVersion property...");

            String expectedDisplayVersion = PlanningConfig.getPlanningVersion();
            
            if (expectedDisplayVersion != null) {
                
                Vector<HspCluster> clusters = jsHome.getClusters();
                if (clusters != null) {
                    for (HspCluster cluster : clusters) {
                        // The version match ignores case. The update goes through the clone from
                        // cloneForUpdate, not the instance returned by getClusters.
                        if (!expectedDisplayVersion.equalsIgnoreCase(cluster
                            .getDisplayVersion())) {
                            //clone for update
                            cluster = (HspCluster) cluster.cloneForUpdate();
                            cluster.setDisplayVersion(expectedDisplayVersion);
                            jsHome.updateCluster(cluster);
                            logger.finer("...updated displayVersion property for Planning LWA/Cluster (' {0} ') as: {1}", cluster.getName(), expectedDisplayVersion);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.finer("Error synchronizing LWA/Clusters displayVersion property on Planning startup.");
            HspLogger.LogException(e);
        } finally {
            logger.finer("Synchronization of Planning LWA/Cluster(s) displayVersion...done.");
        }
    
    }  
   
}
