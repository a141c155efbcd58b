/*
 * Writes the rows linking a server to a cluster, adding no change event; move always throws.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.sql.HspClusterServerDetail;

public class HspClusterServerDetailAction extends HspAction {

	@Override
	public void add(Object in) throws Throwable {
		HspClusterServerDetail clusterServer = (HspClusterServerDetail)in;
		Object[] params = {
			toString(clusterServer.getServerId()),
			toString(clusterServer.getClusterId())
		};
		// Add passes the server ID first and the cluster ID second.
		executeUpdate("SQL_ADD_CLUSTER_SRVR", params);
	}

	@Override
	public void update(Object in) throws Throwable {
		HspClusterServerDetail clusterServer = (HspClusterServerDetail)in;
		// Update passes the cluster ID before the server ID, the reverse of add.
		Object[] params =  {
			toString(clusterServer.getClusterId()),
			toString(clusterServer.getServerId())
		};
		executeUpdate("SQL_UPDATE_CLUSTER_SRVR", params);	
	}

	@Override
	public void delete(Object in) throws Throwable {
		HspClusterServerDetail clusterServer = (HspClusterServerDetail)in;
		// Delete is keyed by the cluster ID alone, without the server ID.
		Object[] params =  {
			toString(clusterServer.getClusterId())
		};
		executeUpdate("SQL_DELETE_CLUSTER_SRVR", params);	
	}

	@Override
	public void move(Object in, Object out) throws Throwable {
		throw new RuntimeException("not Implemented");
	}
}
