/*
 * Holds a cluster's identity and connection settings (id, name, ports, host, URL, entry point,
 * context, display version) and maps them to and from a LogicalWebAppComponent registry entry.
 * transformLWAToHSPCluster reads the component's fields and custom properties into a new cluster,
 * and getComponentForSave writes them back through setToLWA before the component is returned. The
 * cluster id is also the cache id. HspClusterComparator orders clusters with the default cluster
 * first and the rest by name.
 */
package com.brinera.planning.sql;

import com.brinera.hit.registry.LogicalWebAppComponent;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.net.InetAddress;
import java.util.Comparator;

public class HspCluster extends ReadOnlyCachedObject {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

	public static final String CUSTOM_PROP_KEY_CLUSTER_ID = "clusterId";
	public static final String CUSTOM_PROP_KEY_DESCRIPTION = "description";
	public static final String CUSTOM_PROP_KEY_ENTRY_POINT = "entryPointPath";
	public static final String CUSTOM_PROP_KEY_DISPLAY_VERSION = "displayVersion";

	public static final int DEFAULT_CLUSTER_ID = 0;
	public static final int UNDEFINED = -1;
	public static final String APPS_LIST__TOKEN_DELIMITER = ",";
	public static final String ENTRY_POINT_URL = "/servlet/HspAppManagerServlet";

	/**
	 * Public fields duplicate the getters and setters; UNDEFINED (-1) marks an id or port that has
	 * not been set or could not be read.
	 */
	public int clusterId = UNDEFINED;
	public String name;
	public String description;
	public boolean ssl;
	public int port = UNDEFINED;
	public int sslPort = UNDEFINED;
	public InetAddress host;
	public String url;
	public String entryPoint;
	public String context;
	public String displayVersion;
	private LogicalWebAppComponent logicalWAppCmp;

	/**
	 * The no-argument form sets the servlet entry point; the component form leaves entryPoint
	 * null.
	 */
	public HspCluster() {
		super();
		setEntryPoint(ENTRY_POINT_URL);
	}

	/**
	 * Only stores the component; no values are copied from it, so the fields keep their defaults
	 * until set.
	 */
	public HspCluster(LogicalWebAppComponent logicalWAppCmp) {
		super();
		if (logicalWAppCmp != null) {
			setComponent(logicalWAppCmp);
		} else {
			throw new HspRuntimeException("MSG_ERROR_REGISTRY__LWA_IS_NULL");
		}
	}

	public int getClusterId() {
		return clusterId;
	}

	public void setClusterId(int clusterId) {
		this.clusterId = clusterId;
	}

	/**
	 * The cluster id doubles as the cache key.
	 */
	public int getIdForCache() {
			return getClusterId();
	}

	public void setIdForCache(int id) {
		setClusterId(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Clusters have no parent, so this always reports UNDEFINED.
	 */
	public int getParentId() {
		return UNDEFINED;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSSL() {
		return ssl;
	}

	/**
	 * SSL and URL setters are private, so only transformLWAToHSPCluster fills them.
	 */
	private void setSSL(boolean ssl) {
		this.ssl = ssl;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getSSLPort() {
		return sslPort;
	}

	public void setSSLPort(int sslPort) {
		this.sslPort = sslPort;
	}

	public InetAddress getHost() {
		return host;
	}

	public void setHost(InetAddress host) {
		this.host = host;
	}

	public String getUrl() {
		return url;
	}

	private void setUrl(String url) {
		this.url = url;
	}

	public String getEntryPoint() {
		return entryPoint;
	}

	public void setEntryPoint(String entryPoint) {
		this.entryPoint = entryPoint;
	}

	/**
	 * Joins the base URL and the entry path, for example the URL followed by
	 * "/servlet/HspAppManagerServlet"; a null entry point gives null.
	 */
	public String getEntryPointUrl() {
		if (getEntryPoint() != null) {
			return getUrl() + getEntryPoint();
		} else {
			return null;
		}
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getDisplayVersion() {
		return displayVersion;
	}

	public void setDisplayVersion(String displayVersion) {
		this.displayVersion = displayVersion;
	}

	public boolean isDefaultCluster() {
		// Cluster id 0 marks the default cluster.
		return DEFAULT_CLUSTER_ID == getClusterId();
	}

	public LogicalWebAppComponent getComponent() {
		return logicalWAppCmp;
	}

	/**
	 * Copies the current field values into the component first, so the returned component reflects
	 * any setter changes; with no component it returns null and copies nothing.
	 */
	public LogicalWebAppComponent getComponentForSave() {
		if (logicalWAppCmp != null) {
			setToLWA(this);
		}
		return logicalWAppCmp;
	}

	public void setComponent(LogicalWebAppComponent logicalWAppCmp) {
		this.logicalWAppCmp = logicalWAppCmp;
	}

	public static final HspCluster transformLWAToHSPCluster(
		LogicalWebAppComponent logicalWAppCmp) {

		if (logicalWAppCmp != null) {
			HspCluster cluster = new HspCluster();

			cluster.setComponent(logicalWAppCmp);

			// A missing or unparsable clusterId property falls back to UNDEFINED.
			cluster.setIdForCache(HspUtils.getIntegerFromString(logicalWAppCmp.getPropertyValue(CUSTOM_PROP_KEY_CLUSTER_ID), UNDEFINED));
			cluster.setName(logicalWAppCmp.getName());
			cluster.setDescription(logicalWAppCmp.getPropertyValue(CUSTOM_PROP_KEY_DESCRIPTION));
			cluster.setSSL(logicalWAppCmp.isSSL());
			// A bad port is logged and the port stays UNDEFINED; the rest of the mapping
			// continues.
			try {
				cluster.setPort(logicalWAppCmp.getPort());
			} catch (NumberFormatException e) {
				logger.error("HSP-04026", cluster.getName());
			}
			try {
				cluster.setSSLPort(logicalWAppCmp.getSSLPort());
			} catch (NumberFormatException e) {
				logger.error("HSP-04027", cluster.getName());
			}
			try {
				// Any failure reading the URL, including a null URL, is logged and url stays null.
				cluster.setUrl(logicalWAppCmp.getUrl().toExternalForm());
			} catch (Exception e) {
				logger.error("HSP-04028", cluster.getName());
			}
			cluster.setHost(logicalWAppCmp.getHost());
			// This replaces the default servlet entry point with the property value, which may be
			// null.
			cluster.setEntryPoint(logicalWAppCmp.getPropertyValue(CUSTOM_PROP_KEY_ENTRY_POINT));
			cluster.setContext(logicalWAppCmp.getContext());
			cluster.setDisplayVersion(logicalWAppCmp.getPropertyValue(CUSTOM_PROP_KEY_DISPLAY_VERSION));

			return cluster;
		} else {
			throw new HspRuntimeException("MSG_ERROR_REGISTRY__LWA_IS_NULL");
		}
	}

	/**
	 * Copies the cluster's values into the Logical WebApp component for that cluster.
	 */
	private static final void setToLWA(HspCluster cluster) {
		HspUtils.verifyArgumentNotNull(cluster, "HspCluster");
		LogicalWebAppComponent lwaComp = cluster.getComponent();
		if (lwaComp != null) {
			// The cluster id is saved as a decimal string property.
			lwaComp.setPropertyValue(CUSTOM_PROP_KEY_CLUSTER_ID, Integer.toString(cluster.getClusterId()));
			lwaComp.setName(cluster.getName());
			//These properties can have NULL values
			setComponentPropertyValue(lwaComp, CUSTOM_PROP_KEY_DESCRIPTION, cluster.getDescription());
			// UNDEFINED ports are not written, so a port that failed to parse leaves the
			// component's own value in place.
			if(cluster.getPort() != UNDEFINED) {
			lwaComp.setPort(cluster.getPort());
			}
			if(cluster.getSSLPort() != UNDEFINED) {
			lwaComp.setSSLPort(cluster.getSSLPort());
			}
			// Host is written even when null, unlike context, which is written only when set.
			lwaComp.setHost(cluster.getHost());
			setComponentPropertyValue(lwaComp, CUSTOM_PROP_KEY_ENTRY_POINT, cluster.getEntryPoint());
			if(cluster.getContext() != null) {
			lwaComp.setContext(cluster.getContext());
			}
			setComponentPropertyValue(lwaComp, CUSTOM_PROP_KEY_DISPLAY_VERSION, cluster.getDisplayVersion());
		} else {
			throw new HspRuntimeException("MSG_ERROR_REGISTRY__LWA_IS_NULL");
		}
	}
	/**
	 * Sets the property key, value on the Component. A null value removes
	 * an existing property. 
	 */
	private static final void setComponentPropertyValue(LogicalWebAppComponent logicalComponent, String key, String value) {
		HspUtils.verifyArgumentNotNull(logicalComponent, "Regisry Component");
		HspUtils.verifyArgumentNotNull(key, "Regisry Component Key");
		String currValue = logicalComponent.getPropertyValue(key);
		if (value != null ) {
			logicalComponent.setPropertyValue(key, value);
		} else {
			if(currValue != null && value == null) {
				logicalComponent.removeProperty(key);
			}
		}
	}

	/**
	* Returns a negative integer, zero, or a positive integer as this object is less than, 
	* equal to, or greater than the specified object. NULL is considered lesser than everything.
	*/
	public static final class HspClusterComparator implements Comparator<HspCluster> {
		/**
		 * Order: equal references first, then null lowest, then the default cluster before any
		 * other, then case-insensitive name order; two default clusters fall through to the name
		 * comparison.
		 */
		public int compare(HspCluster c1, HspCluster c2) {
			// treat null as the lowest value.
			if (c1 == c2) return 0;
			if (c1 == null) return -1;
			if (c2 == null) return 1;

			if (c1.isDefaultCluster() && !c2.isDefaultCluster()) return -1;
			if (c2.isDefaultCluster() && !c1.isDefaultCluster()) return 1;
			// Otherwise clusters are ordered by name, ignoring case.
			return HspUtils.compareIgnoreCase(c1.getName(), c2.getName());
		}
	}

}
