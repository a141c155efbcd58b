/*
 * Writes job status rows, tagging each one with the current server id and the job parameters
 * serialized to JSON. Add always generates a fresh job id, which replaces any id already on the
 * object, and falls back to the database clock when no start time is set. Update and delete locate
 * the row by the object's job id, and each write queues a change event.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspJobStatus;

import java.sql.SQLException;

public class HspJobStatusAction extends HspAction {
	public void add(Object in) throws Throwable {
		HspJobStatus jobStatus = (HspJobStatus)in;
		// Unlike the health-check action, any existing id is ignored and a new one is always
		// generated.
		int jobId = createMaxJobId(this);
		jobStatus.setJobId(jobId);
		Object[] params = new Object[] {idToInteger(jobId)
				                        , idToInteger(jobStatus.getParentJobId())
										, jobStatus.getJobName()
										, jobStatus.getJobType()
										, idToInteger(jobStatus.getUserId())
										, jobStatus.getStartTime() == null ? getCurrentDatabaseTime() : jobStatus.getStartTime()
										, jobStatus.getEndTime()
										, jobStatus.getRunStatus()
										, jobStatus.getDetails()
										, jobStatus.getAttribute1()
										, jobStatus.getAttribute2()
										, idToInteger(HspUtils.getServerId())
										, HspUtils.mapToJson(jobStatus.getParameters())
		};
		executeUpdate("SQL_ADD_JOB_STATUS", params);
		addChangeEvent(new HspChangeEvent(HspJobStatus.class, jobStatus, HspChangeEvent.ACTION_CREATED));
	}

	public void update(Object in) throws Throwable {
		HspJobStatus jobStatus = (HspJobStatus)in;
		// Holds the same fields as add minus the id, which goes last as the key. The start time
		// has no fallback here, so a null start time is written as it is.
		Object[] params = new Object[] {idToInteger(jobStatus.getParentJobId())
                                        , jobStatus.getJobName()
                                        , jobStatus.getJobType()
                                        , idToInteger(jobStatus.getUserId())
                                        , jobStatus.getStartTime()
                                        , jobStatus.getEndTime()
                                        , jobStatus.getRunStatus()
                                        , jobStatus.getDetails()
                                        , jobStatus.getAttribute1()
                                        , jobStatus.getAttribute2()
										, idToInteger(HspUtils.getServerId())
										, HspUtils.mapToJson(jobStatus.getParameters())
                                        , idToInteger(jobStatus.getJobId())
                };
                executeUpdate("SQL_UPDATE_JOB_STATUS", params);
		addChangeEvent(new HspChangeEvent(HspJobStatus.class, jobStatus, HspChangeEvent.ACTION_MODIFIED));
	}

	public void delete(Object in) throws Throwable {
		HspJobStatus jobStatus = (HspJobStatus)in;
		Object[] params = new Object[]{idToInteger(jobStatus.getJobId())};
		executeUpdate("SQL_DELETE_JOB_STATUS", params);
		addChangeEvent(new HspChangeEvent(HspJobStatus.class, jobStatus, HspChangeEvent.ACTION_DELETED));
	}

	public void move(Object in, Object newParent) throws Throwable {
		// Always throws, so move is unsupported here.
		throw new RuntimeException("Not Implemented");
	}
	
	private static int expectedId = 0;

        /**
         * The database query runs outside the lock, so callers are not serialized on the round
         * trip. Only the increment, the HspUtils.max call and the read of expectedId are locked.
         * Copying the value into jobId inside the block keeps another thread's later update from
         * changing what this call returns.
         */
        private static int createMaxJobId(HspAction action) throws SQLException
        {
                Number nId = (Number)action.executeSingleRowQuery("SQL_GET_UNIQUE_JOB_STATUS_JOB_ID", null, null);
                int nextOpenId = nId == null ? 1 : nId.intValue();
                int jobId;
                synchronized(HspJobStatusAction.class){
                  expectedId = HspUtils.max(++expectedId, nextOpenId);
                  jobId = expectedId;
                }
                return jobId;
        }

}
