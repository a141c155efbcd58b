/*
 * Removes cluster configuration from the Planning system database and the EPM registry, then drops
 * the HSPSYS_PI_INFO table. doMigrate runs four steps in a fixed order on one shared connection.
 * First it drops the foreign key from HSPSYS_APP_CLUSTER_DTL to HSPSYS_CLUSTER. Next it empties
 * the mapping table, which must happen before any cluster row is deleted. Then it removes clusters
 * through the home object, deletes any rows left in HSPSYS_CLUSTER and deletes every non-default
 * logical web app in the registry. Each step first checks database metadata or current contents,
 * so a rerun finds nothing to do and skips.
 */
package com.brinera.planning.migration.sysdb;

import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.LogicalWebAppComponent;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspLogger;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

/**
 * Standalone migrator that main runs against the static home object; doMigrate(HspSQL, Connection)
 * holds all the cluster-specific work.
 */
public class HspClusterMigrator extends HspAbstractSysDBMigrator {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public HspClusterMigrator(HspJSHome hspJSHome) {
	super(hspJSHome);
    }

    public static void main(String[] args) {
	HspClusterMigrator migrator = new HspClusterMigrator(HspJSHomeImpl
		.getStaticHome());

	try {
	    migrator.doMigrate();
	} catch (Exception e) {
	    HspClusterMigrator.logger.fine(e);
	    HspLogger.LogException(e);
	    System.exit(1);
	}

	// Exit status is 0 only when the migration completed; a failure exits with a non-zero status.
	System.exit(0);
    }

    /**
     * An exception from the foreign-key, mapping or PI-info step propagates to the caller.
     * Failures inside removeClusters are caught and logged there, so the PI-info drop still runs
     * after them.
     */
    public void doMigrate(HspSQL hspSysSQL, Connection sysCon) throws Exception {
	HspClusterMigrator.logger.finer("Cluster migrator...start");
	dropFKClusterConstraint(hspSysSQL, sysCon);
	removeAllAppClusterMappings(hspSysSQL, sysCon);
	removeClusters(hspSysSQL, sysCon);
	dropHPpiInfoTableIfExist(hspSysSQL,sysCon);
	HspClusterMigrator.logger.finer("Cluster migrator...end");
    }

    /**
     * Checks for the constraint before dropping it so that a repeated run does not fail.
     * getCrossReference is given HSPSYS_CLUSTER as the parent table and HSPSYS_APP_CLUSTER_DTL as
     * the foreign table, both in the schema that getSchemaName resolves for the database type.
     */
    private void dropFKClusterConstraint(HspSQL hspSystemDBSQL,
	    Connection sysCon) throws Exception {
	HspClusterMigrator.logger.finer(
		"dropping the FK constraint(Cluster Id of HSPSYS_APP_CLUSTER_DTL table)...start");

	DatabaseMetaData meta = sysCon.getMetaData();
	ResultSet rs = null;
	boolean containsFK = false;

	try {
	    rs = meta.getCrossReference(null, getSchemaName(meta,hspSystemDBSQL.getDatabaseType()), "HSPSYS_CLUSTER", null,
	    		getSchemaName(meta, hspSystemDBSQL.getDatabaseType()), "HSPSYS_APP_CLUSTER_DTL");

	    if (rs != null) {
			// At least one returned row means a foreign key between the two tables still exists. A
			// null result set is treated as no constraint.
			containsFK = rs.next();
	    }
	} finally {
	    if (rs != null) {
		rs.close();
	    }

	}

	// The result set is already closed here, so the DDL runs with no open cursor on the
	// connection.
	if (containsFK) {
	    // FK NOT Dropped...drop it now
	    hspSystemDBSQL.executeUpdate("SQL_DROP_CONSTRAINT_FK_HSPCS_CLID", sysCon);

	    HspClusterMigrator.logger.finer("...dropped the FK constraint...");
	} else {
	    HspClusterMigrator.logger
		    .finer("...FK constraint already dropped, skipping...");
	}

	HspClusterMigrator.logger.finer("dropping the FK constraint...end");
    }

    private void removeAllAppClusterMappings(HspSQL hspSysSQL, Connection sysCon)
	    throws Exception {
	HspClusterMigrator.logger.finer(
		"removing all existing application to cluster mappings (from HSPSYS_APP_CLUSTER_DTL table)...start");

	DatabaseMetaData dbMetaData = sysCon.getMetaData();
	boolean tableExist = doesTableExist(dbMetaData,
		"HSPSYS_APP_CLUSTER_DTL", hspSysSQL.getDatabaseType());

	// A missing table is only logged. The migration goes on, because a table that does not exist
	// holds no mappings.
	if (tableExist) {
	    int count = hspSysSQL.executeUpdate("SQL_DELETE_ALL_APP_CLUSTER_DTLS",
		    sysCon); // note that this is delete and not drop!!

	    // The home cache is reloaded only when rows were actually deleted. With a count of 0
	    // nothing changed, so the cached state is still correct.
	    if (count > 0) {
	    	HspClusterMigrator.logger.finer(
			"......removed all application to cluster mappings...");

		// update the cache
		getHspJSHome().reloadCache();

	    } else {
	    	HspClusterMigrator.logger.finer(
			"......no application to cluster mappings found...good to go...");
	    }
	} else {
	    HspClusterMigrator.logger.finer(
		    "...Required Planning table HSPSYS_APP_CLUSTER_DTL missing, skipping...");
	}

	HspClusterMigrator.logger.finer(
		"removing all existing application to cluster mappings (from HSPSYS_APP_CLUSTER_DTL table)...end");
    }

    /**
     * Reads the cluster rows from the system DB and resolves each one by name through the home
     * object. The default cluster and names that the home object does not know are skipped here,
     * and only known non-default clusters go through deleteCluster. The bulk delete then removes
     * every remaining row, and the registry cleanup runs whether or not any rows were found.
     */
    private void removeClusters(HspSQL hspSysSQL, Connection sysCon)
	    throws Exception {
	try {
	    HspClusterMigrator.logger
		    .finer("removing clusters from System DB and Registry...start");

	    Vector<HspCluster> clusters = lookupClustersInSysDB(hspSysSQL, sysCon);

	    // With no rows in the system DB, both the per-cluster deletes and the bulk delete are
	    // skipped, but the registry cleanup below still runs.
	    if (clusters == null || clusters.isEmpty()) {
	    	HspClusterMigrator.logger.finer(
			"...no additional clusters found in SysDB...good to go...");

	    } else {

		// delete cluster from EPM/System DB/Cache
		for (HspCluster clusterInSysDB : clusters) {
		    HspCluster tempCluster = getHspJSHome().getCluster(
			    clusterInSysDB.getName());

		    // A default cluster is not passed to deleteCluster. Its row in HSPSYS_CLUSTER is still
		    // removed by the bulk delete that follows the loop.
		    if (tempCluster != null && tempCluster.isDefaultCluster()) {
		    	HspClusterMigrator.logger.finer(
				"Default cluster is not suppose to exist in HSPSYS_CLUSTER table!!! "
					+ "Subsequent logic will anyway delete it...skipping it...");

		    } else if (tempCluster != null) {
		    	HspClusterMigrator.logger.finer(
				"...cluster {0} exist in SysDB/Registry...removing it...",
				tempCluster.getName());

			getHspJSHome().deleteCluster(tempCluster);

			HspClusterMigrator.logger.finer(
				"......cluster {0} removed.",
				tempCluster.getName());

		    } else {
		    	HspClusterMigrator.logger.finer(
				"...cluster {0} exist in SysDB but does not exist in Registry...subsequent logic will delete it...skipping it here...",
				clusterInSysDB.getName());
		    }
		}

		// Cleanup data only left in System DB (if any) which is not currently exist in EPM/Cache
		removeLeftoverClustersFromSysDBIfAny(hspSysSQL, sysCon);
	    }

	    removeLeftoverClustersFromEPMRegistryIfAny();

	} catch (Exception ex) {
	    HspLogger.LogException(ex);
	}

	HspClusterMigrator.logger
		.finer("removing clusters from SysDB and Registry...end");
    }

    private Vector<HspCluster> lookupClustersInSysDB(HspSQL hspSystemDBSQL,
	    Connection sysCon) throws Exception {
	// A null parameter list is passed, and HspSQL maps each result row to an HspCluster.
	return hspSystemDBSQL.executeQuery("SQL_GET_CLUSTERS", null, sysCon,
		HspCluster.class);
    }

    private void removeLeftoverClustersFromSysDBIfAny(HspSQL hspSysSQL,
	    Connection sysCon) throws Exception {
	HspClusterMigrator.logger
		.finer("removing any leftover clusters (from HSPSYS_CLUSTER table)...start");

	DatabaseMetaData dbMetaData = sysCon.getMetaData();
	boolean tableExist = doesTableExist(dbMetaData, "HSPSYS_CLUSTER",
		hspSysSQL.getDatabaseType());

	// The statement deletes rows only and leaves the table in place. The home cache is reloaded
	// only when the returned count is above 0.
	if (tableExist) {
	    // note that this is delete and not drop!!
	    int count = hspSysSQL.executeUpdate("SQL_DELETE_ALL_CLUSTERS", sysCon);

	    if (count > 0) {
	    	HspClusterMigrator.logger.finer(
			"......removed all leftover clusters from SysDB...");

		// update the cache
		getHspJSHome().reloadCache();

	    } else {
	    	HspClusterMigrator.logger.finer(
			"......no clusters found in SysDB...good to go...");
	    }
	} else {
	    HspClusterMigrator.logger.finer(
		    "...Required Planning table HSPSYS_CLUSTER missing, skipping...");
	}

	HspClusterMigrator.logger
		.finer("removing any leftover clusters (from HSPSYS_CLUSTER table)...end");
    }

    /**
     * Walks every logical web app child of the Planning product in the registry. A component is
     * kept only when its clusterId property equals the string "0". All others are deleted,
     * including components with no clusterId property at all.
     */
    private void removeLeftoverClustersFromEPMRegistryIfAny() throws Exception {
	HspClusterMigrator.logger
		.finer("removing any leftover clusters (from EPM Registry)...start");

	// delete leftover clusters from EPM Registry, if any exist

	List<LogicalWebAppComponent> lwas = RegistryManager.getPlanningProduct()
		.getChildren(ComponentType.LOGICAL_WEB_APP);

	if (lwas != null) {
	    for (LogicalWebAppComponent lwa : lwas) {
		HspClusterMigrator.logger.finer(
			"...processing cluster with name= {0}, Cluster id={1}, LWA id={2}, URL={3}",
			lwa.getName(), lwa.getPropertyValue("clusterId"),
			lwa.getId(), lwa.getUrl().toExternalForm());

		// The check is an exact string match. For example, clusterId "0" is kept, while "3" and a
		// missing (null) clusterId both fall to the delete branch.
		if (lwa.getPropertyValue("clusterId") != null
			&& (lwa.getPropertyValue("clusterId").equals("0"))) {
		    // it's a Built in lwa with cluster id=0, do not delete it
		    HspClusterMigrator.logger.finer(
			    "......do not delete Default cluster (if exist) in EPM Registry...skipping...");

		} else {
		    HspClusterMigrator.logger.finer(
			    "...removing cluster {0} ...", lwa.getName());

		    RegistryManager.deleteComponent(lwa);

		    HspClusterMigrator.logger.finer(
			    "......cluster {0} removed.", lwa.getName());
		}
	    }
	} else {
	    HspClusterMigrator.logger.finer(
		    "...no clusters found in EPM Registry...good to go...");
	}

	HspClusterMigrator.logger
		.finer("removing any leftover clusters (from EPM Registry)...end");
    }

    private void dropHPpiInfoTableIfExist(HspSQL hspSysSQL, Connection sysCon)
	    throws Exception {
    	HspClusterMigrator.logger
		.finer("drop HSPSYS_PI_INFO table...start");

	DatabaseMetaData dbMetaData = sysCon.getMetaData();
	boolean tableExist = doesTableExist(dbMetaData, "HSPSYS_PI_INFO",
		hspSysSQL.getDatabaseType());

	// The table is checked first so that a rerun after a successful drop does not fail on a
	// missing table.
	if (tableExist) {
	    hspSysSQL.executeUpdate("SQL_DROP_HSPSYS_PI_INFO_TABLE", sysCon);

	    HspClusterMigrator.logger.finer(
		    "...dropped HSPSYS_PI_INFO table from system DB...");
	} else {
	    HspClusterMigrator.logger.finer(
		    "...HSPSYS_PI_INFO table not found, skipping...");
	}

	HspClusterMigrator.logger
		.finer("drop HSPSYS_PI_INFO table...end");
    }

}
