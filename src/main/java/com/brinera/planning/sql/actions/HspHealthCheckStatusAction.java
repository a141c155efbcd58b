/*
 * Records a health-check run with its criteria rows, getting check ids from a counter combined
 * with a database query. Add stamps the start time from the database clock, leaves the end time
 * null and inserts the criteria. Update stamps the end time, deletes all criteria for the check,
 * rewrites the status row and reinserts the current criteria. Delete removes the criteria before
 * the status row.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.governor.HspHealthCheckCriteria;
import com.brinera.planning.governor.HspHealthCheckStatus;

import java.sql.SQLException;

public class HspHealthCheckStatusAction extends HspAction {
	public void add(Object in) throws Throwable {
		HspHealthCheckStatus healthCheckStatus = (HspHealthCheckStatus)in;
		// A caller-supplied positive check id is kept. Zero or negative triggers generation, and
		// the new id is written back into the object before it is used below.
		if(healthCheckStatus.getCheckId() <= 0){
			int checkId = createMaxCheckId(this);
			healthCheckStatus.setCheckId(checkId);
		}
		// Overwrites any start time already on the object.
		healthCheckStatus.setStartTime(getCurrentDatabaseTime());
		Object[] params = new Object[] {idToInteger(healthCheckStatus.getCheckId())
				                        , idToInteger(healthCheckStatus.getParentCheckId())
										, healthCheckStatus.getArtifactName()
										, idToInteger(healthCheckStatus.getArtifactId())
										, healthCheckStatus.getArtifactType()
										, idToInteger(healthCheckStatus.getUserId())
										, healthCheckStatus.getStartTime()
										, null // end time is updated by the updating invocation.
										, healthCheckStatus.getAttribute1()
										, healthCheckStatus.getAttribute2()
										, idToString(healthCheckStatus.getStatus())
										, healthCheckStatus.getDetails()
										, healthCheckStatus.getParameters()
		};
		executeUpdate("SQL_ADD_HEALTHCHECK_STATUS", params);
		// In add, each criterion is stored under the status's check id.
		HspHealthCheckCriteria[] criterias = healthCheckStatus.getHealthCheckCriterias();
		// A null criteria array inserts nothing.
		if(criterias != null){
		  for(HspHealthCheckCriteria criteria : criterias){
			params = new Object[] {criteria.getCriteriaType()
				                  , criteria.getCurrentValue()
								  , criteria.getWarningThreshold()
								  , criteria.getErrorThreshold()
								  , criteria.getDetails()
								  , idToInteger(healthCheckStatus.getCheckId())
			};
			executeUpdate("SQL_ADD_HEALTHCHECK_CRITERIA", params);
		  }
		}
		addChangeEvent(new HspChangeEvent(HspHealthCheckStatus.class, healthCheckStatus, HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object in) throws Throwable {
		HspHealthCheckStatus healthCheckStatus = (HspHealthCheckStatus)in;
		// first delete any related healthcheck criteria records
		Object[] params = new Object[]{idToInteger(healthCheckStatus.getCheckId())}; 
		executeUpdate("SQL_DELETE_HEALTHCHECK_CRITERIA_FOR_CHECK", params);
		// update the main check record
		healthCheckStatus.setEndTime(getCurrentDatabaseTime()); 
		// Every update restamps the end time from the database clock, so it reflects the latest
		// update rather than the first.
		params = new Object[] {idToInteger(healthCheckStatus.getParentCheckId())
                                        , healthCheckStatus.getArtifactName()
                                        , idToInteger(healthCheckStatus.getArtifactId())
                                        , healthCheckStatus.getArtifactType()
                                        , idToInteger(healthCheckStatus.getUserId())
                                        , healthCheckStatus.getStartTime()
                                        , healthCheckStatus.getEndTime()
                                        , healthCheckStatus.getAttribute1()
                                        , healthCheckStatus.getAttribute2()
                                        , idToString(healthCheckStatus.getStatus())
                                        , healthCheckStatus.getDetails()
									    , healthCheckStatus.getParameters()
                                        , idToInteger(healthCheckStatus.getCheckId())
                };
                executeUpdate("SQL_UPDATE_HEALTHCHECK_STATUS", params);
		// now insert the criteria records
		HspHealthCheckCriteria[] criterias = healthCheckStatus.getHealthCheckCriterias();
		// Because every earlier criterion was deleted above, an update with null criteria leaves
		// the check with none.
		if(criterias != null){
		  for(HspHealthCheckCriteria criteria : criterias){
			params = new Object[] {criteria.getCriteriaType()
				                  , criteria.getCurrentValue()
								  , criteria.getWarningThreshold()
								  , criteria.getErrorThreshold()
								  , criteria.getDetails()
								  , idToInteger(healthCheckStatus.getCheckId())
			};
			executeUpdate("SQL_ADD_HEALTHCHECK_CRITERIA", params);
		  }
		}
		addChangeEvent(new HspChangeEvent(HspHealthCheckStatus.class, healthCheckStatus, HspChangeEvent.ACTION_MODIFIED));
	}

	public void delete(Object in) throws Throwable {
		HspHealthCheckStatus healthCheckStatus = (HspHealthCheckStatus)in;
		Object[] params = new Object[]{idToInteger(healthCheckStatus.getCheckId())};
		// first delete any related healthcheck criteria records
		executeUpdate("SQL_DELETE_HEALTHCHECK_CRITERIA_FOR_CHECK", params);
		// then delete the main check record
		executeUpdate("SQL_DELETE_HEALTHCHECK_STATUS", params);
		addChangeEvent(new HspChangeEvent(HspHealthCheckStatus.class, healthCheckStatus, HspChangeEvent.ACTION_DELETED));
	}

	public void move(Object in, Object newParent) throws Throwable {
		// Always throws, so move is unsupported here.
		throw new RuntimeException("Not Implemented");
	}
	
	/**
	 * This counter is separate from those in the other action classes and starts at 0.
	 */
	private static int expectedId = 0;

    /**
     * A null query result counts as 1. expectedId is pre-incremented, passed with the database
     * value to HspUtils.max, and the result is stored and returned. With expectedId at 4, for
     * example, the counter candidate is 5. The whole method is synchronized on the class, so the
     * database query is serialized as well.
     */
    private static synchronized int createMaxCheckId(HspAction action) throws SQLException
    {
    	numInvocations++;
    	Number nId = (Number)action.executeSingleRowQuery("SQL_GET_UNIQUE_HEALTHCHECK_ID", null, null);
        int nextOpenId = nId == null ? 1 : nId.intValue();
        expectedId = HspUtils.max(++expectedId, nextOpenId);
        return expectedId;
    }
    /**
     * Counts every call to createMaxCheckId and is incremented under the method's lock.
     */
    public static int numInvocations = 0;
		
}
