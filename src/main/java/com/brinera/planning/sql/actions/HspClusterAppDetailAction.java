/*
 * Maintains the link rows between clusters and applications. Each operation binds the cluster ID
 * and application ID as two strings, runs the matching add, update or delete query, and queues the
 * corresponding change event with the link object. Moving a link is rejected.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspApplicationClusterDetail;

public class HspClusterAppDetailAction extends HspAction {

	@Override
	public void add(Object in) throws Throwable {
		HspApplicationClusterDetail clusterApp = (HspApplicationClusterDetail)in;
		// The order is cluster ID then application ID; update and delete bind the same pair in the
		// same order.
		Object[] params = {
				toString(clusterApp.getClusterId()),
				toString(clusterApp.getAppId())
				};
			executeUpdate("SQL_ADD_APP_CLUSTER_DTL", params);
			addChangeEvent(new HspChangeEvent(HspApplicationClusterDetail.class, clusterApp,  HspChangeEvent.ACTION_CREATED));
	}

	@Override
	public void update(Object in) throws Throwable {
		HspApplicationClusterDetail clusterApp = (HspApplicationClusterDetail)in;
		// Only the two key values are bound, so the update query receives no fields beyond the
		// cluster and application IDs.
		Object[] params =  {
				toString(clusterApp.getClusterId()),
				toString(clusterApp.getAppId())
				};
			executeUpdate("SQL_UPDATE_APP_CLUSTER_DTL", params);	
			addChangeEvent(new HspChangeEvent(HspApplicationClusterDetail.class, clusterApp,  HspChangeEvent.ACTION_MODIFIED));			
	}

	@Override
	public void delete(Object in) throws Throwable {
		HspApplicationClusterDetail clusterApp = (HspApplicationClusterDetail)in;
		Object[] params =  {
				toString(clusterApp.getClusterId()),
				toString(clusterApp.getAppId())
				};
		// The deleted event is queued with the link object regardless of how many rows the delete
		// touched.
		executeUpdate("SQL_DELETE_APP_CLUSTER_DTL", params);	
		addChangeEvent(new HspChangeEvent(HspApplicationClusterDetail.class, clusterApp,  HspChangeEvent.ACTION_DELETED));	
	}

	@Override
	public void move(Object in, Object out) throws Throwable {
		// move is not supported and always throws.
		throw new RuntimeException("not Implemented");
	}

	
}
