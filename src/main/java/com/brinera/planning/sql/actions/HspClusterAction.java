package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.RegistryManager;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCluster;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

public class HspClusterAction extends HspAction {

	@Override
	public void add(Object in) throws Throwable {
		HspCluster cl = (HspCluster)in;
		// -1 marks a cluster without an ID. One is assigned before the registry or the database
		// sees it.
		if (cl.getClusterId() == -1) {
			int id = createUniqueClusterId();
			cl.setClusterId(id);
		}
		// In add, update and delete the registry is changed before the SQL statement runs.
		RegistryManager.addClusterToRegistry(cl);
		// Add binds ID, name, description. Update binds name, description, then the ID last.
		Object[] params = {
			toString(cl.getClusterId()),
			cl.getName(),
			cl.getDescription()
		};
		executeUpdate("SQL_ADD_CLUSTER", params);
		addChangeEvent(new HspChangeEvent(HspCluster.class, cl, HspChangeEvent.ACTION_CREATED));
	}

	@Override
	public void update(Object in) throws Throwable {
		HspCluster cl = (HspCluster) in;
		RegistryManager.updateClusterToRegistry(cl);
		Object[] params = {
			cl.getName(),
			cl.getDescription(),
			toString(cl.getClusterId())
		};
		executeUpdate("SQL_UPDATE_CLUSTER", params);
		addChangeEvent(new HspChangeEvent(HspCluster.class, cl, HspChangeEvent.ACTION_MODIFIED));
	}

	@Override
	public void delete(Object in) throws Throwable {
		HspCluster cl = (HspCluster) in;
		RegistryManager.deleteComponent(cl.getComponent());
		Object[] params = {
			toString(cl.getClusterId())
		};
		executeUpdate("SQL_DELETE_CLUSTER", params);
		addChangeEvent(new HspChangeEvent(HspCluster.class, cl, HspChangeEvent.ACTION_DELETED));
	}

	@Override
	public void move(Object in, Object out) throws Throwable {
		throw new UnsupportedOperationException("not Implemented");
	}
	
	/**
 	 Create a new unique integer ID for a cluster in the absence of a generated
 	 Id in the database to guarantee uniqueness.

	 To guarantee uniqueness at all times, after creating this Id it should be used quickly
	 (persisted to the database).
 
 	@return unique int id
 	@throws SQLException
 	**/    		
	private static synchronized int createUniqueClusterId() throws SQLException {
		// Stays 0 when the registry holds no clusters.
		int nextOpenId = 0;

		// Create ID based on the existing clusters in the registry
		Vector clusters = RegistryManager.getObjects(HspCluster.class, null);
		if (clusters != null && clusters.size() > 0) {
			Iterator it = clusters.iterator();
			while (it.hasNext()) {
				nextOpenId = HspUtils.max(nextOpenId, ((HspCluster) it.next()).getClusterId());
			}
			// One past the highest registry ID. For example, IDs 3 and 7 give 8.
			nextOpenId++;
		}

		// expectedId always advances, so IDs handed out but not yet in the registry are not
		// reissued in this JVM. With nextOpenId 8 and expectedId 9, the result is 10.
		expectedId = HspUtils.max(++expectedId, nextOpenId);

		return expectedId;
	}
	private static int expectedId = 0;
}
